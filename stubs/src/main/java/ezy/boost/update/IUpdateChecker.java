// Stand-in for the update library's IUpdateChecker (ezy.boost.update is not served by any registry).
package ezy.boost.update;

public interface IUpdateChecker {

    void check(ICheckAgent agent, String url);
}
