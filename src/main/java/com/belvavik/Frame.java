/*
 * Builds the launcher's fixed 480×660 window around a given Panel and records the last one built
 * in a static field, so other code reaches it through getInstance. It also holds one shared Saver
 * for launcher.properties, gives the ram.txt path and loads images from the classpath, with both
 * files placed under Launcher.getPath().
 */
package com.belvavik;

import fr.theshark34.openlauncherlib.util.Saver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class Frame extends JFrame
{
    private static Frame instance;
    // Sauvegarde du refresh tocken et du pseudo, dans le dossier du jeu
    private static Saver saver = new Saver(new File(Launcher.getPath() + "", "launcher.properties"));
    private Panel panel;

    public Frame(Panel panel)
    {
        // Each new Frame replaces the stored instance, so getInstance returns the most recently
        // built window; the tests build several in one run.
        instance = this;
        this.panel = panel;

        this.setTitle("Launcher");
        this.setSize(480, 660);
        this.setResizable(false);
        this.setLocationRelativeTo(null);
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setContentPane(panel);
    }

    public static void main(String[] args) throws IOException
    {
        new Frame(new Panel()).setVisible(true);
    }

    public static Frame getInstance()
    {
        return instance;
    }

    public Panel getPanel()
    {
        return this.panel;
    }

    public static BufferedImage getBufferedImage(String filename) throws IOException
    {
        // The name is resolved from the classpath root; for a missing resource getResourceAsStream
        // gives null, which ImageIO.read rejects with IllegalArgumentException.
        return ImageIO.read(Frame.class.getResourceAsStream("/" + filename));
    }

    // Fichier de la RAM choisie
    public static File getRamFile()
    {
        return new File(Launcher.getPath() + "", "ram.txt");
    }

    public static Saver getSaver()
    {
        return saver;
    }
}
