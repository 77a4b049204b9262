package fr.flowarg.flowupdater.utils;

/** Remplaçant de FlowUpdater (non servi) : dit si les mods que la liste ne nomme plus sont supprimés. */
public class ModFileDeleter
{
    public final boolean useFileDeleter;

    public ModFileDeleter(boolean useFileDeleter)
    {
        this.useFileDeleter = useFileDeleter;
    }
}
