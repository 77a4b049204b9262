package jeu;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Remplaçant du jeu (le vrai jeu n'est pas là) : la classe que lancent les fichiers de version installés.
 * Il dit avec quoi il a été lancé, dans la console et dans logs/latest.log du dossier du jeu, puis s'arrête.
 */
public class Jeu
{
    public static void main(String[] args) throws IOException
    {
        Map<String, String> arguments = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2)
            arguments.put(args[i], args[i + 1]);

        Path dir = Path.of(arguments.get("--gameDir"));
        String[] mods = new File(dir.toFile(), "mods").list();
        String report = "Joueur : " + arguments.get("--username") + " (" + arguments.get("--uuid") + ")\n"
                + "Version : " + arguments.get("--version") + ", Forge " + arguments.get("--fml.forgeVersion") + "\n"
                + "Dossier du jeu : " + dir + "\n"
                + "Serveur : --server " + arguments.get("--server") + " --port " + arguments.get("--port") + "\n"
                + "Mods : " + Arrays.toString(mods) + "\n"
                + "Mémoire maximale : " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " Mo\n";
        System.out.print(report);
        Files.createDirectories(dir.resolve("logs"));
        Files.writeString(dir.resolve("logs").resolve("latest.log"), report);
    }
}
