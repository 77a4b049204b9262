/*
 * Shared base for the launcher tests. Its static block starts the local site from stubs/site
 * before any test runs and points Launcher.site at it. Helpers read Panel's private fields by name
 * through reflection, click components by dispatching a synthetic mouse event, and watch for the
 * next dialog on a background thread. Another helper runs an action with System.exit turned into a
 * thrown Error, so the exit status can be checked.
 */
package com.belvavik;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.function.Executable;
import site.Serveur;

/** Ce que les tests partagent : le site remplaçant sur un port libre, les clics et les boîtes de dialogue. */
abstract class Essais
{
    static HttpServer site;

    static
    {
        try
        {
            // Port 0 lets the system pick a free port; the chosen one is read back from the server
            // address below.
            site = Serveur.start(0, Path.of("stubs/site"));
        } catch (Exception e)
        {
            // Wrapping the failure makes class initialisation fail, so no test runs without a
            // site.
            throw new IllegalStateException(e);
        }
        Launcher.site = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    static Object champ(Panel panel, String nom) throws ReflectiveOperationException
    {
        // getDeclaredField finds only fields declared in Panel itself, under their exact names; a
        // wrong name throws NoSuchFieldException.
        Field field = Panel.class.getDeclaredField(nom);
        field.setAccessible(true);
        return field.get(panel);
    }

    static boolean visible(Panel panel, String nom) throws ReflectiveOperationException
    {
        return ((Component) champ(panel, nom)).isVisible();
    }

    static void clic(Panel panel, String bouton) throws ReflectiveOperationException
    {
        Component c = (Component) champ(panel, bouton);
        // The event goes straight to the component's own listeners as a single click at (0,0),
        // without a press or release; STexturedButton reacts in mouseClicked.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    static void connecter(Panel panel, String user, String password) throws ReflectiveOperationException
    {
        ((JTextField) champ(panel, "user")).setText(user);
        ((JTextField) champ(panel, "password")).setText(password);
        // Both fields are filled before the click, so the panel reads the new values when it
        // handles connexion.
        clic(panel, "connexion");
    }

    // Ferme la prochaine boîte de dialogue et rend son message (null sans dialogue en 10 s)
    static CompletableFuture<String> dialogue()
    {
        return CompletableFuture.supplyAsync(() ->
        {
            // Polls every 50 ms for at most 10 s; the future completes with null if no dialog
            // shows up in that time.
            for (long fin = System.nanoTime() + SECONDS.toNanos(10); System.nanoTime() < fin; )
            {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                    {
                        // The first content component is cast to JOptionPane, so the watched
                        // dialogs are expected to be option-pane dialogs.
                        Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                        w.dispose();
                        return String.valueOf(message);
                    }
                LockSupport.parkNanos(50_000_000);
            }
            return null;
        });
    }

    // Une Error, que les catch (Exception) du launcher laissent passer
    static class Sortie extends Error
    {
        Sortie(int status)
        {
            super("exit " + status);
        }
    }

    // Lance l'action en bloquant System.exit, et rend le code de sortie demandé
    @SuppressWarnings("removal")
    static String sortie(Executable action)
    {
        // checkPermission allows everything, so only exit calls are intercepted and all other code
        // runs as usual.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkExit(int status)
            {
                throw new Sortie(status);
            }
        });
        try
        {
            // The result reads "exit N", e.g. "exit 0" for System.exit(0); if the action returns
            // without exiting, assertThrows fails the test.
            return assertThrows(Sortie.class, action).getMessage();
        } finally
        {
            // Resetting in finally removes the manager even when the assertion fails, so later
            // exits are no longer intercepted.
            System.setSecurityManager(null);
        }
    }
}
