// Stand-in for Tensura's io.github.manasmods.tensura.storage.ep.IExistence (see README: stubs/).
package io.github.manasmods.tensura.storage.ep;

/** A living entity's magicule: what it has free now, and the most it can hold. */
public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);

    double getMaxMagicule();
}
