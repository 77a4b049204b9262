package fr.theshark34.swinger.event;

import java.util.EventObject;

/** Remplaçant de Swinger (non servi) : l'événement qu'un bouton envoie à ses écouteurs. */
public class SwingerEvent extends EventObject
{
    public SwingerEvent(Object source)
    {
        super(source);
    }
}
