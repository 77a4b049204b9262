/*
 * End-to-end tests of updating and launching the game against the local site. An update must
 * install the listed mods and files and the version files, and remove mods the list no longer
 * names. Play must save the chosen RAM index, exit with status 0 and start the game, whose log is
 * checked for the player, the server arguments, the mods and the heap size. A site without a mod
 * list must make Play exit with status 1 after a dialog naming the crash report.
 */
package com.belvavik;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import fr.theshark34.openlauncherlib.util.ramselector.AbstractOptionFrame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;
import site.Serveur;

class JouerTest extends Essais
{
    /**
     * Same folder Frame uses for ram.txt and launcher.properties, so the tests read what the
     * launcher wrote.
     */
    static final Path jeu = Launcher.getPath();

    @Test
    void miseAJourInstalleLeJeuEtLesMods() throws Exception
    {
        Files.createDirectories(jeu.resolve("mods"));
        // An empty jar that the site's list does not name, so the update must delete it.
        Files.writeString(jeu.resolve("mods/ancien.jar"), "");
        Launcher.update();
        assertFalse(Files.exists(jeu.resolve("mods/ancien.jar")));
        for (String file : List.of("mods/exemple.jar", "config/belvavik.cfg", "1.19.2.json", "1.19.2-forge-43.3.9.json", "client.jar"))
            assertTrue(Files.exists(jeu.resolve(file)), file);
    }

    @Test
    void jouerLanceLeJeuAvecLeJoueurLaRamEtLeServeur() throws Exception
    {
        Panel panel = PanelTest.demarrer("", "");
        connecter(panel, "Bruno", "lune2024");
        clic(panel, "settings");
        // The settings click opens the RAM selector window, found among the showing windows; index
        // 1 is what Play must then write to ram.txt.
        for (Window w : Window.getWindows())
            if (w instanceof AbstractOptionFrame && w.isShowing())
                ((AbstractOptionFrame) w).setSelectedIndex(1); // 2 Go
        Path log = jeu.resolve("logs/latest.log");
        Files.deleteIfExists(log);

        // The log may be written after the exit, so the loop below waits for it.
        assertEquals("exit 0", sortie(() -> clic(panel, "play")));
        assertEquals("1", Files.readString(Frame.getRamFile().toPath()));
        // Waits at most 300 × 100 ms = 30 s for the log's last line, the memory line that ends in
        // "Mo\n".
        for (int i = 0; i < 300 && !(Files.exists(log) && Files.readString(log).endsWith("Mo\n")); i++)
            Thread.sleep(100);
        String report = Files.readString(log);
        assertTrue(report.contains("Joueur : Bruno (9d8c7b6a5f4e4d3c8b2a1f0e9d8c7b6a)"), report);
        assertTrue(report.contains("--server game.example --port 16383") && report.contains("exemple.jar"), report);
        // The regex keeps only the number after "maximale : ", e.g. 1820 from "Mémoire maximale :
        // 1820 Mo".
        long memory = Long.parseLong(report.replaceAll("(?s).*maximale : (\\d+) Mo.*", "$1"));
        // maxMemory can report somewhat less than the requested 2048 MB, so any value above 1800
        // and up to 2048 passes.
        assertTrue(memory > 1800 && memory <= 2048, report);
    }

    @Test
    void echecDeMiseAJourEcritUnRapportDePlantage() throws Exception
    {
        // un site qui ne sert pas la liste des mods
        Path dir = Files.createTempDirectory("site");
        // Only the accounts file is copied, so login works but the mod list address answers 404
        // and the update fails.
        Files.copy(Path.of("stubs/site/comptes.txt"), dir.resolve("comptes.txt"));
        HttpServer sansMods = Serveur.start(0, dir);
        String adresse = Launcher.site;
        Launcher.site = "http://127.0.0.1:" + sansMods.getAddress().getPort();
        try
        {
            Panel panel = PanelTest.demarrer("", "");
            connecter(panel, "Alice", "soleil42");
            CompletableFuture<String> message = dialogue();
            assertEquals("exit 1", sortie(() -> clic(panel, "play")));

            // The dialog text ends with ": " and the crash file path; the regex drops everything
            // up to the last ": ", e.g. "... : /game/crash.txt" gives /game/crash.txt.
            Path crash = Path.of(message.get(15, SECONDS).replaceAll("(?s).*: ", "").trim());
            assertEquals(jeu, crash.getParent());
            assertTrue(Files.readString(crash).contains("FileNotFoundException"));
        } finally
        {
            Launcher.site = adresse;
            sansMods.stop(0);
        }
    }
}
