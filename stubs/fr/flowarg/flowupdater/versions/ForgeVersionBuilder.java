package fr.flowarg.flowupdater.versions;

import fr.flowarg.flowupdater.utils.ModFileDeleter;

/** Remplaçant de FlowUpdater (non servi) : construit la version de Forge que Launcher demande. */
public class ForgeVersionBuilder
{
    public enum ForgeVersionType { NEW }

    private String forgeVersion;
    private String modsUrl;
    private ModFileDeleter fileDeleter = new ModFileDeleter(false);

    /**
     * The type is ignored here, unlike FlowUpdater, which picks the Forge version class by it.
     */
    public ForgeVersionBuilder(ForgeVersionType type)
    {
    }

    public ForgeVersionBuilder withForgeVersion(String forgeVersion)
    {
        this.forgeVersion = forgeVersion;
        return this;
    }

    public ForgeVersionBuilder withMods(String modsUrl)
    {
        this.modsUrl = modsUrl;
        return this;
    }

    public ForgeVersionBuilder withFileDeleter(ModFileDeleter fileDeleter)
    {
        this.fileDeleter = fileDeleter;
        return this;
    }

    public AbstractForgeVersion build()
    {
        return new AbstractForgeVersion(this.forgeVersion, this.modsUrl, this.fileDeleter) {};
    }
}
