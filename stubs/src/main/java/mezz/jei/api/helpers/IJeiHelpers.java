// Stand-in for JEI's mezz.jei.api.helpers.IJeiHelpers (see README: stubs/).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
