package fr.flowarg.flowupdater;

import fr.flowarg.flowupdater.utils.UpdaterOptions;
import fr.flowarg.flowupdater.versions.AbstractForgeVersion;
import fr.flowarg.flowupdater.versions.VanillaVersion;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Remplaçant de FlowUpdater (non servi) : installe le jeu comme Launcher le demande.
 * La liste à l'adresse des mods a une ligne par fichier : "mod nom.jar" va dans mods/,
 * "fichier chemin" à sa place dans le dossier du jeu ; chacun se télécharge à l'adresse de la liste suivie de son nom.
 * Le jeu installé est le remplaçant jeu.Jeu : client.jar le contient et les fichiers de version le nomment.
 */
public class FlowUpdater
{
    private final VanillaVersion vanillaVersion;
    private final AbstractForgeVersion forgeVersion;
    private final String externalFiles;

    private FlowUpdater(VanillaVersion vanillaVersion, AbstractForgeVersion forgeVersion, String externalFiles)
    {
        this.vanillaVersion = vanillaVersion;
        this.forgeVersion = forgeVersion;
        this.externalFiles = externalFiles;
    }

    public void update(Path dir) throws IOException
    {
        // mods de la liste, puis suppression de ceux qu'elle ne nomme plus
        Path modsDir = Files.createDirectories(dir.resolve("mods"));
        List<String> mods = list(this.forgeVersion.modsUrl, "mod ");
        for (String mod : mods)
            download(this.forgeVersion.modsUrl + mod, modsDir.resolve(mod));
        if (this.forgeVersion.fileDeleter.useFileDeleter)
            try (Stream<Path> files = Files.list(modsDir))
            {
                for (Path file : (Iterable<Path>) files::iterator)
                    if (!mods.contains(file.getFileName().toString()))
                        Files.delete(file);
            }

        for (String file : list(this.externalFiles, "fichier "))
            download(this.externalFiles + file, dir.resolve(file));

        // fichiers de version lus par NoFramework avec GameFolder.FLOW_UPDATER
        String id = this.vanillaVersion.name;
        String forgeId = id + "-forge-" + this.forgeVersion.forgeVersion;
        // Unlike FlowUpdater, which downloads the game with its libraries and assets, this stub
        // only writes two version files and a client.jar holding jeu.Jeu.
        Files.writeString(dir.resolve(id + ".json"), """
                {"id": "%s", "mainClass": "jeu.Jeu", "assetIndex": {"id": "%s"}, "libraries": [],
                 "arguments": {"jvm": [], "game": ["--username", "${auth_player_name}", "--uuid", "${auth_uuid}",
                   "--accessToken", "${auth_access_token}", "--version", "${version_name}", "--gameDir", "${game_directory}"]}}
                """.formatted(id, id));
        Files.writeString(dir.resolve(forgeId + ".json"), """
                {"id": "%s", "mainClass": "jeu.Jeu", "libraries": [],
                 "arguments": {"jvm": [], "game": ["--fml.forgeVersion", "%s"]}}
                """.formatted(forgeId, this.forgeVersion.forgeVersion));
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("client.jar")));
             InputStream game = FlowUpdater.class.getResourceAsStream("/jeu/Jeu.class"))
        {
            jar.putNextEntry(new JarEntry("jeu/Jeu.class"));
            game.transferTo(jar);
        }
    }

    private static List<String> list(String url, String kind) throws IOException
    {
        try (InputStream in = new URL(url).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines()
                    .filter(line -> line.startsWith(kind))
                    .map(line -> line.substring(kind.length()).trim())
                    .collect(Collectors.toList());
        }
    }

    private static void download(String url, Path target) throws IOException
    {
        Files.createDirectories(target.getParent());
        try (InputStream in = new URL(url).openStream())
        {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static class FlowUpdaterBuilder
    {
        private VanillaVersion vanillaVersion;
        private AbstractForgeVersion forgeVersion;
        private String externalFiles;

        public FlowUpdaterBuilder withVanillaVersion(VanillaVersion vanillaVersion)
        {
            this.vanillaVersion = vanillaVersion;
            return this;
        }

        public FlowUpdaterBuilder withUpdaterOptions(UpdaterOptions options)
        {
            // The options are ignored in this stub, while FlowUpdater's builder keeps them for the
            // update.
            return this;
        }

        public FlowUpdaterBuilder withModLoaderVersion(AbstractForgeVersion forgeVersion)
        {
            this.forgeVersion = forgeVersion;
            return this;
        }

        public FlowUpdaterBuilder withExternalFiles(String externalFiles)
        {
            this.externalFiles = externalFiles;
            return this;
        }

        public FlowUpdater build()
        {
            return new FlowUpdater(this.vanillaVersion, this.forgeVersion, this.externalFiles);
        }
    }
}
