/*
 * Login and launch screen that switches between a login form and a logged-in profile view and
 * handles every button through one onEvent listener. Login, logout and play each send a GET to
 * verifconnect.php on the site; login and play parse a slash-separated reply of error, name,
 * status, token and, for play, an id. A saved refresh_token in Frame's saver picks the starting
 * view and is copied into Launcher.tocken, so play works without logging in again. A successful
 * play check fills Launcher's static fields and then runs Launcher.update() followed by
 * Launcher.launch().
 */
package com.belvavik;

import fr.theshark34.openlauncherlib.util.ramselector.RamSelector;
import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;
import fr.theshark34.swinger.textured.STexturedButton;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Panel extends JPanel implements SwingerEventListener
{
    /**
     * Background and form images come from getImage, button images from Frame.getBufferedImage;
     * all are loaded while the panel is constructed.
     */
    private Image background = getImage("Launcher.png");
    private STexturedButton settings = new STexturedButton(Frame.getBufferedImage("reglage.png"), Frame.getBufferedImage("reglage.png"));
    /**
     * Keeps the memory choice in Frame's RAM file; Launcher.launch() reads its JVM arguments from
     * this selector through getRamSelector().
     */
    private RamSelector ramSelector = new RamSelector(Frame.getRamFile());
    private JLabel pseudofont = new JLabel();
    private JLabel pseudoaffiche = new JLabel();
    private STexturedButton deconnexion = new STexturedButton(Frame.getBufferedImage("deconnection.png"), Frame.getBufferedImage("deconnection2.png"));
    private STexturedButton play = new STexturedButton(Frame.getBufferedImage("bouton.png"), Frame.getBufferedImage("bouton.png"));

    /**
     * Login form widgets, shown only while no token is held; the profile widgets above take their
     * place after login.
     */
    private JLabel formlogin = new JLabel();
    private JTextField user = new JTextField();
    private JPasswordField password = new JPasswordField();
    private STexturedButton connexion = new STexturedButton(Frame.getBufferedImage("microsoft.png"), Frame.getBufferedImage("microsoft2.png"));
    private STexturedButton passwordperdu = new STexturedButton(Frame.getBufferedImage("passwordperdu.png"), Frame.getBufferedImage("passwordperdu.png"));
    private STexturedButton inscription = new STexturedButton(Frame.getBufferedImage("inscription.png"), Frame.getBufferedImage("inscription.png"));

    /**
     * Loads an image from the root of the classpath; on an IOException it prints the trace and
     * returns null.
     */
    private Image getImage(String filename)
    {
        try
        {
            return ImageIO.read(this.getClass().getResourceAsStream("/" + filename));
        } catch (IOException e)
        {
           e.printStackTrace();
        }

        return null;
    }



    public Panel() throws IOException {
        // With no layout manager every component below needs explicit bounds; STexturedButton
        // takes its size in setBounds and its position in setLocation.
        this.setLayout(null);

        formlogin.setIcon(new ImageIcon(getImage("formlogin.png")));
        pseudofont.setIcon(new ImageIcon(getImage("pseudoaffiche.png")));

        // ajoute la roue de parametre
        this.settings.setBounds(64, 64);
        this.settings.setLocation(10, 10);
        this.settings.addEventListener(this);
        this.add(this.settings);

        // AJOUT DU CHAMP CONNEXION

        // formulaire de connexion :
        formlogin.setBounds(120, 150, 215, 133);
        this.add(formlogin);

        // user
        user.setBounds(170, 200, 200, 30);
        this.add(user);

        // password
        password.setBounds(170, 300, 200, 30);
        this.add(password);

        // Bouton connexion
        this.connexion.setBounds(300, 103);
        // connexion and deconnexion share the spot at 130,350; each view shows only one of them,
        // so they never overlap on screen.
        this.connexion.setLocation(130, 350);
        this.connexion.addEventListener(this);
        this.add(connexion);

        // Passwordperdu
        passwordperdu.setBounds(277, 28);
        passwordperdu.setLocation(130, 460);
        passwordperdu.addEventListener(this);
        this.add(passwordperdu);

        // Inscription
        inscription.setBounds(277, 28);
        inscription.setLocation(130, 490);
        inscription.addEventListener(this);
        this.add(inscription);

        // AJOUT DU PSEUDO
        pseudofont.setBounds(133, 215, 215, 88);
        this.add(pseudofont);

        // nom du joueur :
        pseudoaffiche.setBounds(157, 262, 170, 30);
        pseudoaffiche.setBackground(Color.YELLOW);
        pseudoaffiche.setForeground(Color.RED);
        pseudoaffiche.setText("####################");
        pseudoaffiche.setOpaque(true);
        this.add(pseudoaffiche);

        // Bouton Deconnexion
        deconnexion.setBounds(300, 103);
        deconnexion.setLocation(130, 350);
        deconnexion.addEventListener(this);
        this.add(deconnexion);

        // AJOUT DU BOUTON POUR JOUER
        play.setBounds(109, 109);
        play.setLocation(200, 490);
        play.addEventListener(this);
        this.add(play);

        // CHARGE LE REFRESH TOCKEN
        String refresh_token = Frame.getSaver().get("refresh_token");
        // CHARGE LE NOM EN JOUER ICI
        String pseudoAF = Frame.getSaver().get("pseudoAFF");

        // A non-empty saved refresh_token counts as logged in: the profile view is shown and the
        // token becomes Launcher.tocken so play can check it; Launcher.pseudo and idmc stay empty
        // until play fills them.
        if (refresh_token != null && !refresh_token.isEmpty()) {
            play.setVisible(true);

            // MASQUE LE FORMULAIRE ET MONTRE LE PSEUDO AFFICHER
            formlogin.setVisible(false);
            connexion.setVisible(false);
            user.setVisible(false);
            password.setVisible(false);
            passwordperdu.setVisible(false);
            inscription.setVisible(false);

            pseudofont.setVisible(true);
            System.out.println("pseudoAF : "+ pseudoAF);
            pseudoaffiche.setText("  "+ pseudoAF);
            pseudoaffiche.setVisible(true);
            deconnexion.setVisible(true);

            // Sauvegarde en temp du refresh tocken si la connexion autoriser
            Launcher.tocken = Frame.getSaver().get("refresh_token");
        } else {
            // No token, or the empty one left by logout, shows the login form and hides play, so
            // play can only be pressed while a token is held.
            play.setVisible(false);
            // MONTRE LE FORMULAIRE ET MASQUE LE PSEUDO AFFICHER
            formlogin.setVisible(true);
            connexion.setVisible(true);
            user.setVisible(true);
            password.setVisible(true);
            passwordperdu.setVisible(true);
            inscription.setVisible(true);

            pseudoaffiche.setVisible(false);
            pseudofont.setVisible(false);
            deconnexion.setVisible(false);
        }


    }

    @Override
    public void paintComponent(Graphics g)
    {
        // The background is stretched to the panel's current size, not drawn at the image's own
        // size.
        super.paintComponent(g);

        g.drawImage(background, 0, 0, this.getWidth(), this.getHeight(), this);
    }

    // Réponse du serveur au format : erreur/pseudo/status/tocken[/idmc]
    @Override
    public void onEvent(SwingerEvent swingerEvent) {
        // Sources are compared by identity against the button fields, so each branch handles
        // exactly one button.
        if (swingerEvent.getSource() == deconnexion) {
            // Erasing both saved values makes the next start open on the login form.
            Frame.getSaver().set("refresh_token", "");
            Frame.getSaver().set("pseudoAFF", "");

            play.setVisible(false);
            // MONTRE LE FORMULAIRE ET MASQUE LE PSEUDO AFFICHER
            formlogin.setVisible(true);
            connexion.setVisible(true);
            user.setVisible(true);
            password.setVisible(true);
            passwordperdu.setVisible(true);
            inscription.setVisible(true);
            pseudoaffiche.setVisible(false);
            pseudoaffiche.setText("");
            pseudofont.setVisible(false);
            deconnexion.setVisible(false);

            // The URL is built before the fields are cleared, so the request still carries the
            // token that is being dropped.
            String url = Launcher.site + "/MC/verifconnect.php?disconnect="+ Launcher.tocken;
            Launcher.pseudo = "";
            Launcher.tocken = "";
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                // optional default is GET
                con.setRequestMethod("GET");

                // add request header
                con.setRequestProperty("User-Agent", "Mozilla/5.0");

                // getResponseCode sends the request; for logout the body is never read.
                int responseCode = con.getResponseCode();
                // l'URL est affichée sans ses paramètres
                System.out.println("\nSending 'GET' request to URL : " + url.substring(0, url.indexOf('?')));
                System.out.println("Response Code : " + responseCode);

            } catch (MalformedURLException e) {
            } catch (IOException e) {
                // The view has already switched to logged out, so a network failure only shows
                // this dialog.
                JOptionPane.showMessageDialog(null, "Erreur de connexion au serveur, réessayez plus tard.", "Connexion", JOptionPane.ERROR_MESSAGE);
            }
        } else if (swingerEvent.getSource() == connexion) {
            // Name and password are URL-encoded as UTF-8 so characters such as & or spaces cannot
            // break the query string.
            String url = Launcher.site + "/MC/verifconnect.php?user="+ URLEncoder.encode(user.getText(), StandardCharsets.UTF_8) +"&pass="+ URLEncoder.encode(new String(password.getPassword()), StandardCharsets.UTF_8);
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                // optional default is GET
                con.setRequestMethod("GET");

                // add request header
                con.setRequestProperty("User-Agent", "Mozilla/5.0");

                int responseCode = con.getResponseCode();
                // l'URL est affichée sans ses paramètres
                System.out.println("\nSending 'GET' request to URL : " + url.substring(0, url.indexOf('?')));
                System.out.println("Response Code : " + responseCode);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // try (in) closes the reader after the last line; lines are joined with no
                // separator, so the reply is handled as one string.
                try (in) {
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                }

                // print result
                System.out.println(response.toString());

                // explode sring
                String s = response.toString();
                // A limit of -1 keeps trailing empty fields: "Bad password///" gives four parts,
                // where the default split would drop the empty ones and leave only one.
                String[] parts = s.split("/", -1);

                System.out.println("MAJ du jeux : "+ parts.length +" "+ parts[0] +" "+ parts[1] +" "+ parts[2]);

                // Field order is error, name, status, token; for example "/Steve/1/abc" gives an
                // empty error, name Steve, status 1 and token abc.
                String erBDD = parts[0];
                String userBDD = parts[1];
                String status = parts[2];
                String tocken = parts[3];


                // Any error text from the server is shown as is and nothing else changes; with no
                // error only status 1 logs in, and any other status leaves the form unchanged.
                if (!erBDD.equals("")) {
                    JOptionPane.showMessageDialog(null, erBDD, "Connexion", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    if (status.equals("1")) {
                        play.setVisible(true);

                        formlogin.setVisible(false);
                        connexion.setVisible(false);
                        user.setVisible(false);
                        password.setVisible(false);
                        passwordperdu.setVisible(false);
                        inscription.setVisible(false);

                        pseudoaffiche.setVisible(true);
                        pseudoaffiche.setText(userBDD);
                        pseudofont.setVisible(true);
                        deconnexion.setVisible(true);

                        // Saving token and name lets the constructor restore the logged-in view on
                        // the next start; idmc is not set here and comes later from the play
                        // check.
                        Frame.getSaver().set("refresh_token", tocken);
                        Frame.getSaver().set("pseudoAFF", userBDD);
                        Launcher.pseudo = userBDD;
                        Launcher.tocken = tocken;
                    }
                }

            } catch (MalformedURLException e) {
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null, "Erreur de connexion au serveur, réessayez plus tard.", "Connexion", JOptionPane.ERROR_MESSAGE);
            }
        } else if (swingerEvent.getSource() == play) {
            // The RAM choice is written out on every press, before the token is checked.
            this.ramSelector.save();

            // With an empty token the click does nothing further.
            if (!Launcher.tocken.equals("")) {
                String url = Launcher.site + "/MC/verifconnect.php?tocken="+ Launcher.tocken;
                try {
                    URL obj = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();

                    // optional default is GET
                    con.setRequestMethod("GET");

                    // add request header
                    con.setRequestProperty("User-Agent", "Mozilla/5.0");

                    int responseCode = con.getResponseCode();
                    // l'URL est affichée sans ses paramètres
                    System.out.println("\nSending 'GET' request to URL : " + url.substring(0, url.indexOf('?')));
                    System.out.println("Response Code : " + responseCode);

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    try (in) {
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                    }

                    // print result
                    System.out.println(response.toString());


                    // explode sring
                    String s = response.toString();
                    // The play reply carries a fifth field, the id passed on to launch(); for
                    // example "/Steve/1/abc/42" gives idmc 42.
                    String[] parts = s.split("/", -1);


                    String erBDD = parts[0];
                    String userBDD = parts[1];
                    String status = parts[2];
                    String tocken = parts[3];
                    String idmcBDD = parts[4];


                    if (!erBDD.equals("")) {
                        JOptionPane.showMessageDialog(null, erBDD, "Connexion", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        if (status.equals("1")) {
                            // Play and the profile view are hidden, and the login form is already
                            // hidden, so only the settings button stays on screen.
                            play.setVisible(false);
                            pseudofont.setVisible(false);
                            pseudoaffiche.setVisible(false);
                            deconnexion.setVisible(false);

                            // Launcher.launch() reads these statics, so they are set before update
                            // and launch run.
                            Launcher.tocken = tocken;
                            Launcher.pseudo = userBDD;
                            Launcher.idmc = idmcBDD;

                            // lancement jeux
                            try
                            {
                                System.out.println("MAJ du jeux : ");
                                // Update and launch sit in separate try blocks: if the update
                                // fails the error goes to the crash reporter and the launch is
                                // still attempted with whatever files are present.
                                Launcher.update();
                            }
                            catch (Exception e)
                            {
                                Launcher.getReporter().catchError(e, "Impossible de mettre à jour ou de lancer le launcher.");
                            }


                            // Puis tout de suite après :
                            try
                            {
                                System.out.println("Lancement du jeux : ");
                                // When launch() returns normally it ends the JVM with System.exit,
                                // so nothing after this call runs.
                                Launcher.launch();
                            }
                            catch (Exception e)
                            {
                                Launcher.getReporter().catchError(e, "Impossible de mettre à jour ou de lancer le launcher.");
                            }

                        }
                    }

                } catch (MalformedURLException e) {
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(null, "Erreur de connexion au serveur, réessayez plus tard.", "Connexion", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (swingerEvent.getSource() == settings) {
            // Shows the RAM selector; the chosen value is saved when play is pressed.
            this.ramSelector.display();
        } else if (swingerEvent.getSource() == passwordperdu) {
            // This and the sign-up button both open the site's /compte/ page in the default
            // browser; without Desktop support the click does nothing.
            if (Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().browse(new URI(Launcher.site + "/compte/"));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }
            }
        } else if (swingerEvent.getSource() == inscription) {
            if (Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().browse(new URI(Launcher.site + "/compte/"));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }
            }
        }
    }

    /**
     * Launcher.launch() reaches this through Frame to read the JVM memory arguments.
     */
    public RamSelector getRamSelector()
    {
        return this.ramSelector;
    }
}
