package fr.theshark34.swinger.event;

/** Remplaçant de Swinger (non servi) : qui écoute les boutons. */
public interface SwingerEventListener
{
    void onEvent(SwingerEvent event);
}
