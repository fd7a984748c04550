// Stand-in for the update library's ICheckAgent (ezy.boost.update is not served by any registry): takes the
// checker's answer.
package ezy.boost.update;

public interface ICheckAgent {

    /** The answer of the check: an UpdateInfo written as JSON. */
    void setInfo(String info);
}
