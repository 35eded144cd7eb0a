package com.pelravex.attonfcd.images;

/**
 * Thrown when an image the application needs cannot be loaded from its resources.
 */
public class LoadImageException extends Exception
{
    private static final long serialVersionUID = 1L;

    public LoadImageException(String message)
    {
        super(message);
    }
}
