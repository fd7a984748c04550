// Stand-in for the update library's IUpdatePrompter (ezy.boost.update is not served by any registry).
package ezy.boost.update;

public interface IUpdatePrompter {

    void prompt(IUpdateAgent agent);
}
