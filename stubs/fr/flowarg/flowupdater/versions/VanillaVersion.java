package fr.flowarg.flowupdater.versions;

/** Remplaçant de FlowUpdater (non servi) : la version du jeu à installer. */
public class VanillaVersion
{
    public final String name;

    private VanillaVersion(String name)
    {
        this.name = name;
    }

    public static class VanillaVersionBuilder
    {
        private String name;

        public VanillaVersionBuilder withName(String name)
        {
            this.name = name;
            return this;
        }

        public VanillaVersion build()
        {
            return new VanillaVersion(this.name);
        }
    }
}
