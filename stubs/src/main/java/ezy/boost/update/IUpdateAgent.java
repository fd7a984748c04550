// Stand-in for the update library's IUpdateAgent (ezy.boost.update is not served by any registry): what a prompter
// is given to act on the offered update.
package ezy.boost.update;

public interface IUpdateAgent {

    UpdateInfo getInfo();

    void update();
}
