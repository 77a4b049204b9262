/*
 * Tests the login panel against the local site. Which components show at start depends on the
 * refresh token and pseudo saved before the Panel is built. Logging in stores a token the site
 * accepts, and logging out clears it both in the Saver and on the site. A wrong password, a
 * session the site no longer knows and an unreachable site must each show their message in a
 * dialog.
 */
package com.belvavik;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import org.junit.jupiter.api.Test;

class PanelTest extends Essais
{
    /**
     * The session is written into the shared Saver before the Panel is built, because the panel
     * reads it at construction; demarrer("", "") starts on the login form.
     */
    static Panel demarrer(String refreshToken, String pseudo) throws Exception
    {
        Frame.getSaver().set("refresh_token", refreshToken);
        Frame.getSaver().set("pseudoAFF", pseudo);
        return new Frame(new Panel()).getPanel();
    }

    static String verifier(String tocken) throws Exception
    {
        // Queries the site directly, without going through the panel; the reply is the raw
        // slash-separated answer, e.g. "/Alice/1/<token>/<uuid>" for a live session.
        return new String(new URL(Launcher.site + "/MC/verifconnect.php?tocken=" + tocken).openStream().readAllBytes());
    }

    @Test
    void demarrageSelonLaSessionSauvee() throws Exception
    {
        Panel formulaire = demarrer("", "");
        assertTrue(visible(formulaire, "user") && visible(formulaire, "connexion") && visible(formulaire, "inscription"));
        assertFalse(visible(formulaire, "play") || visible(formulaire, "deconnexion"));

        Panel session = demarrer("abc123", "Alice");
        assertTrue(visible(session, "play") && visible(session, "deconnexion"));
        assertFalse(visible(session, "user") || visible(session, "connexion"));
        // The pseudo label carries two leading spaces before the saved name.
        assertEquals("  Alice", ((JLabel) champ(session, "pseudoaffiche")).getText());
    }

    @Test
    void connexionPuisDeconnexion() throws Exception
    {
        Panel panel = demarrer("", "");
        // An echo character being set means the password is masked as it is typed.
        assertTrue(((JPasswordField) champ(panel, "password")).echoCharIsSet());
        connecter(panel, "Alice", "soleil42");
        String tocken = Frame.getSaver().get("refresh_token");
        assertEquals("Alice", Frame.getSaver().get("pseudoAFF"));
        assertTrue(visible(panel, "play") && !visible(panel, "connexion"));
        // The saved token maps back to Alice with status 1 on the site, so login registered a live
        // session there.
        assertTrue(verifier(tocken).startsWith("/Alice/1/" + tocken));

        clic(panel, "deconnexion");
        assertEquals("", Frame.getSaver().get("refresh_token"));
        assertEquals("", Frame.getSaver().get("pseudoAFF"));
        assertTrue(visible(panel, "connexion") && !visible(panel, "play"));
        // After logout the site no longer knows the token, so disconnecting reached the server as
        // well as clearing the Saver.
        assertTrue(verifier(tocken).startsWith("Session inconnue"));
    }

    @Test
    void erreursDuServeurAffichees() throws Exception
    {
        Panel panel = demarrer("", "");
        // The watcher is started before the click, so it is already polling if the click blocks
        // while the dialog is open.
        CompletableFuture<String> message = dialogue();
        connecter(panel, "Alice", "mauvais");
        assertEquals("Identifiant ou mot de passe incorrect", message.get(15, SECONDS));
        assertTrue(visible(panel, "connexion") && !visible(panel, "play"));
        assertEquals("", Frame.getSaver().get("refresh_token"));

        // session sauvée que le serveur ne connaît plus : Play affiche son message
        Panel session = demarrer("perime", "Alice");
        message = dialogue();
        clic(session, "play");
        assertEquals("Session inconnue, reconnectez-vous", message.get(15, SECONDS));

        // site injoignable : connexion, Play et déconnexion le disent
        String adresse = Launcher.site;
        // Nothing is expected to listen on port 1 of the local host, so each request from the
        // panel fails to connect.
        Launcher.site = "http://127.0.0.1:1";
        try
        {
            for (String bouton : List.of("connexion", "play", "deconnexion"))
            {
                message = dialogue();
                // Connexion belongs to the login form panel, while play and deconnexion belong to
                // the session panel.
                clic(bouton.equals("connexion") ? panel : session, bouton);
                assertEquals("Erreur de connexion au serveur, réessayez plus tard.", message.get(15, SECONDS), bouton);
            }
        } finally
        {
            Launcher.site = adresse;
        }
    }
}
