package com.pelravex.attonfcd.library;

import com.pelravex.attonfcd.AttonfcdApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

/**
 * Base class for the classes whose native library ships inside the jar under
 * /native/&lt;os&gt;-&lt;arch&gt;/ and is copied to a temporary file before it is loaded.
 */
public abstract class NativeLibraryUser
{
    /** The base name of the library, without the "lib" prefix and the suffix. */
    private final String libraryName;

    protected NativeLibraryUser(String libraryName)
    {
        this.libraryName = libraryName;
    }

    /**
     * Copies the library for this platform out of the jar and, when load is true, loads it.
     *
     * @param load whether to load the extracted library.
     * @param debug whether to log where the library was extracted.
     * @throws IOException if the library is not in the jar or cannot be copied.
     */
    protected void extractLibrary(boolean load, boolean debug) throws IOException
    {
        String fileName = System.mapLibraryName(libraryName);
        String resource = "/native/" + System.getProperty("os.name").toLowerCase().replace(' ', '_')
            + "-" + System.getProperty("os.arch") + "/" + fileName;
        try (InputStream in = getClass().getResourceAsStream(resource))
        {
            if (in == null)
            {
                throw new IOException("The native library " + resource + " was not found");
            }
            File file = File.createTempFile("attonfcd", fileName);
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (debug)
            {
                Logger.getLogger(AttonfcdApp.class.getName()).info("Extracted " + resource + " to " + file);
            }
            if (load)
            {
                System.load(file.getAbsolutePath());
            }
        }
    }
}
