/*
 * Holds the shared game settings and runs the two steps that start the game. update() installs
 * Minecraft 1.19.2, Forge 43.3.9 and the mods from the site into the game directory, and launch()
 * then starts that install through NoFramework with account info built from pseudo, tocken and
 * idmc. Panel fills those three fields first and calls update() before launch().
 */
package com.belvavik;

import fr.flowarg.flowupdater.FlowUpdater;
import fr.flowarg.flowupdater.utils.ModFileDeleter;
import fr.flowarg.flowupdater.utils.UpdaterOptions;
import fr.flowarg.flowupdater.versions.AbstractForgeVersion;
import fr.flowarg.flowupdater.versions.ForgeVersionBuilder;
import fr.flowarg.flowupdater.versions.VanillaVersion;
import fr.flowarg.openlauncherlib.NoFramework;
import fr.theshark34.openlauncherlib.minecraft.AuthInfos;
import fr.theshark34.openlauncherlib.minecraft.GameFolder;
import fr.theshark34.openlauncherlib.minecraft.GameInfos;
import fr.theshark34.openlauncherlib.minecraft.GameTweak;
import fr.theshark34.openlauncherlib.minecraft.GameType;
import fr.theshark34.openlauncherlib.minecraft.GameVersion;
import fr.theshark34.openlauncherlib.util.CrashReporter;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public class Launcher
{
    /**
     * Static initialisers run in textual order, so path, crashFile and reporter each rely on the
     * field above them already being set.
     */
    private static GameInfos gameInfos = new GameInfos("GameLauncher", new GameVersion("1.19.2", GameType.V1_13_HIGHER_FORGE), new GameTweak[]{GameTweak.FORGE});
    private static Path path = gameInfos.getGameDir();
    /**
     * Crash reports go to a crashes folder inside the game directory; the + "" turns the Path and
     * File into strings for the constructors.
     */
    public static File crashFile = new File(path + "", "crashes");
    private static CrashReporter reporter = new CrashReporter(crashFile + "", path);
    private static AuthInfos authInfos;

    /**
     * Filled by Panel from the server's reply; launch() hands these three values to crack() each
     * time it runs.
     */
    public static String pseudo = "";
    public static String tocken = "";
    public static String idmc = "";
    // Adresse du site, à changer au lancement avec -Dsite=...
    public static String site = System.getProperty("site", "https://game.example");


    /**
     * Replaces the shared authInfos with one built from the given name, token and id; launch()
     * reads that field right after calling this.
     */
    public static void crack(String username, String token, String uuid) {
        System.out.println(username +" | "+ uuid);
        authInfos = new AuthInfos(username, token, uuid);
    }

    // Mise à jour par défaut :
    public static void update() throws Exception
    {
        System.out.println("Lancement");

        // Uses the same Minecraft and Forge versions that launch() later passes to NoFramework.
        VanillaVersion vanillaVersion = new VanillaVersion.VanillaVersionBuilder()
                .withName("1.19.2")
                .build();

        UpdaterOptions options = new UpdaterOptions.UpdaterOptionsBuilder()
                .build();

        // Lien à éditer :
        AbstractForgeVersion version = new ForgeVersionBuilder(ForgeVersionBuilder.ForgeVersionType.NEW)
                .withMods(site + "/MC/mods/")
                .withFileDeleter(new ModFileDeleter(true))
                .withForgeVersion("43.3.9")
                .build();

        // Lien à éditer
        FlowUpdater updater = new FlowUpdater.FlowUpdaterBuilder()
                .withExternalFiles(site + "/MC/mods/")
                .withVanillaVersion(vanillaVersion)
                .withUpdaterOptions(options)
                .withModLoaderVersion(version)
                .build();

        // Forge is installed with the mods listed under site/MC/mods/ and the mod file deleter
        // enabled, and the same address serves as the source of external files; everything lands
        // in the game directory that launch() uses.
        updater.update(path);

        System.out.println("Terminé");
    }

    public static void launch() throws Exception {
        System.out.println("Connexion au jeux : ");

        Launcher.crack(Launcher.pseudo, Launcher.tocken, Launcher.idmc);
        System.out.println("Connecter : "+ Launcher.authInfos.getAuthXUID() +" | "+ Launcher.authInfos.getUuid() +" | "+ Launcher.authInfos.getUsername());
        System.out.println(Launcher.authInfos.toString());

        // Mettre le nom de la version de Minecraft ainsi que la version du mod loader:
        NoFramework noFramework = new NoFramework(
                path,
                Launcher.authInfos,
                GameFolder.FLOW_UPDATER);

        // JVM memory arguments come from the RAM selector of the panel held by Frame, so the frame
        // and its panel must exist before this runs.
        noFramework.getAdditionalVmArgs().addAll(List.of(Frame.getInstance().getPanel().getRamSelector().getRamArguments()));
        // ARGUMENTS DU JEU
        List<String> args = noFramework.getAdditionalArgs();

        // ARGUMENT AUTO CONNECTION :
        // ajout des parametres d'ip + port
        args.add("--server");
        // Extra game arguments make the client join this server and port as soon as it starts.
        args.add("game.example");
        args.add("--port");
        args.add("16383");

        noFramework.setAdditionalArgs(args);

        // System.exit ends the launcher's own JVM once NoFramework.launch returns.
        noFramework.launch("1.19.2",  "43.3.9", NoFramework.ModLoader.FORGE);
        System.exit(0);
    }

    /**
     * Shared crash reporter; Panel passes update and launch failures to it.
     */
    public static CrashReporter getReporter()
    {
        return reporter;
    }

    public static Path getPath() {
        return path;
    }
}
