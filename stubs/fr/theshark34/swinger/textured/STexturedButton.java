package fr.theshark34.swinger.textured;

import fr.theshark34.swinger.event.SwingerEvent;
import fr.theshark34.swinger.event.SwingerEventListener;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/** Remplaçant de Swinger (non servi) : un bouton dessiné par sa texture, l'autre sous la souris, qui prévient ses écouteurs d'un clic. */
public class STexturedButton extends JComponent
{
    private final Image texture;
    private final Image textureHover;
    private final List<SwingerEventListener> listeners = new ArrayList<>();
    private boolean hover;

    public STexturedButton(Image texture, Image textureHover)
    {
        this.texture = texture;
        this.textureHover = textureHover;
        this.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for (SwingerEventListener listener : listeners)
                    listener.onEvent(new SwingerEvent(STexturedButton.this));
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                hover = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                hover = false;
                repaint();
            }
        });
    }

    /**
     * Sets only the size from the two values, whereas Swinger's STexturedButton.setBounds(x, y)
     * places the button at that point and sizes it to its texture.
     */
    public void setBounds(int width, int height)
    {
        this.setSize(width, height);
    }

    public void addEventListener(SwingerEventListener listener)
    {
        this.listeners.add(listener);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.drawImage(hover ? textureHover : texture, 0, 0, this.getWidth(), this.getHeight(), this);
    }
}
