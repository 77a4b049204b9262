package fr.flowarg.flowupdater.utils;

/** Remplaçant de FlowUpdater (non servi) : les options par défaut, sans réglage. */
public class UpdaterOptions
{
    public static class UpdaterOptionsBuilder
    {
        public UpdaterOptions build()
        {
            return new UpdaterOptions();
        }
    }
}
