package fr.flowarg.flowupdater.versions;

import fr.flowarg.flowupdater.utils.ModFileDeleter;

/** Remplaçant de FlowUpdater (non servi) : la version de Forge, la liste des mods et la suppression des anciens. */
public abstract class AbstractForgeVersion
{
    public final String forgeVersion;
    public final String modsUrl;
    public final ModFileDeleter fileDeleter;

    AbstractForgeVersion(String forgeVersion, String modsUrl, ModFileDeleter fileDeleter)
    {
        this.forgeVersion = forgeVersion;
        this.modsUrl = modsUrl;
        this.fileDeleter = fileDeleter;
    }
}
