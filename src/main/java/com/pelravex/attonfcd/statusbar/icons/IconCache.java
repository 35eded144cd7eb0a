package com.pelravex.attonfcd.statusbar.icons;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * IconCache. Static, lazily filled cache of the status bar icons.
 */

public class IconCache
{
    /**
     * The leading slash makes getResource resolve this path from the classpath root rather than
     * from this class's package, so the image files must sit under exactly this folder.
     */
    private static final String LOCATION = "/com/pelravex/attonfcd/statusbar/icons/";
    private static final String ATTO_ICON_16 = "attoicon_16.png";
    private static final String ATTO_ICON_22 = "attoicon_22.png";
    private static final String ATTO_ICON_24 = "attoicon_24.png";
    private static final String ATTO_ICON_BW_16 = "attoiconbw_16.png";
    private static final String ATTO_ICON_BW_22 = "attoiconbw_22.png";
    private static final String ATTO_ICON_BW_24 = "attoiconbw_24.png";
    private static final String WARNING_ICON_16 = "warningicon_16.png";
    private static final String WARNING_ICON_22 = "warningicon_22.png";
    private static final String WARNING_ICON_24 = "warningicon_24.png";
    private static final String WARNING_ICON_42 = "warningicon_42.png";
    private static final String WARNING_ICON_BW_16 = "warningiconbw_16.png";
    private static final String WARNING_ICON_BW_22 = "warningiconbw_22.png";
    private static final String WARNING_ICON_BW_24 = "warningiconbw_24.png";
    private static final String ATTO_LOGO_ICON = "attologo.png";
    private static final String ERROR_ICON_42 = "erroricon_42.png";
    private static final String INFO_ICON_42 = "infoicon_42.png";
    private static final String QUESTION_ICON_42 = "questionicon_42.png";
    /**
     * Keyed by the file-name constants above, so every constant must stay unique: two getters with
     * the same name would share one cached icon. Entries are never removed, so a stored icon stays
     * for the life of the class.
     */
    private static final Map<String, ImageIcon> ICON_CACHE =
        Collections.synchronizedMap(new HashMap<String, ImageIcon>());

    
    // Static methods only, so make the constructor private to prevent instantiation.
    private IconCache()
    {
    }
    
    /**
     * Gets the Atto icon of size 16x16.
     * @return the Atto icon of size 16x16.
     */
    public static ImageIcon getAttoIcon16()
    {
        // Every getter follows this pattern. It looks up the cache, and on a miss it loads the
        // file and stores it. The returned icon is shared by every caller, so changing it, for
        // example with setImage, changes it wherever it is shown.
        ImageIcon attoIcon16 = ICON_CACHE.get(ATTO_ICON_16);
        if (attoIcon16 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_16);
            // ImageIcon's URL constructor loads the image before it returns, so the cached icon is
            // ready to paint.
            attoIcon16 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_16, attoIcon16);
        }
        
        // This 16x16 size is the frame icon NotificationProducer uses on Windows.
        return attoIcon16;
    }
    
    /**
     * Gets the Atto icon of size 22x22.
     * @return the Atto icon of size 22x22.
     */
    public static ImageIcon getAttoIcon22()
    {
        // NotificationProducer.getFrameIcon picks this 22x22 variant on Mac OS X.
        ImageIcon attoIcon22 = ICON_CACHE.get(ATTO_ICON_22);
        if (attoIcon22 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_22);
            attoIcon22 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_22, attoIcon22);
        }
        
        return attoIcon22;
    }
    
    /**
     * Gets the Atto icon of size 24x24.
     * @return the Atto icon of size 24x24.
     */
    public static ImageIcon getAttoIcon24()
    {
        // This 24x24 variant is the frame icon used on systems that are neither Windows nor Mac OS
        // X.
        ImageIcon attoIcon24 = ICON_CACHE.get(ATTO_ICON_24);
        if (attoIcon24 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_24);
            attoIcon24 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_24, attoIcon24);
        }
        
        return attoIcon24;
    }
    
    /**
     * Gets the Atto B/W icon of size 16x16.
     * @return the Atto B/W icon of size 16x16.
     */
    public static ImageIcon getAttoIconBw16()
    {
        // The B/W variants use the same lazy pattern, each under its own key.
        ImageIcon attoIconBw16 = ICON_CACHE.get(ATTO_ICON_BW_16);
        if (attoIconBw16 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_BW_16);
            attoIconBw16 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_BW_16, attoIconBw16);
        }
        
        return attoIconBw16;
    }
    
    /**
     * Gets the Atto B/W icon of size 22x22.
     * @return the Atto B/W icon of size 22x22.
     */
    public static ImageIcon getAttoIconBw22()
    {
        ImageIcon attoIconBw22 = ICON_CACHE.get(ATTO_ICON_BW_22);
        if (attoIconBw22 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_BW_22);
            attoIconBw22 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_BW_22, attoIconBw22);
        }
        
        return attoIconBw22;
    }
    
    /**
     * Gets the Atto B/W icon of size 24x24.
     * @return the Atto B/W icon of size 24x24.
     */
    public static ImageIcon getAttoIconBw24()
    {
        ImageIcon attoIconBw24 = ICON_CACHE.get(ATTO_ICON_BW_24);
        if (attoIconBw24 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_ICON_BW_24);
            attoIconBw24 = new ImageIcon(url);
            ICON_CACHE.put(ATTO_ICON_BW_24, attoIconBw24);
        }
        
        return attoIconBw24;
    }
    
    /**
     * Gets the Warning icon of size 16x16.
     * @return the Warning icon of size 16x16.
     */
    public static ImageIcon getWarningIcon16()
    {
        ImageIcon warningIcon16 = ICON_CACHE.get(WARNING_ICON_16);
        if (warningIcon16 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_16);
            warningIcon16 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_16, warningIcon16);
        }
        
        return warningIcon16;
    }
    
    /**
     * Gets the Warning icon of size 22x22.
     * @return the Warning icon of size 22x22.
     */
    public static ImageIcon getWarningIcon22()
    {
        ImageIcon warningIcon22 = ICON_CACHE.get(WARNING_ICON_22);
        if (warningIcon22 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_22);
            warningIcon22 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_22, warningIcon22);
        }
        
        return warningIcon22;
    }
    
    /**
     * Gets the Warning icon of size 24x24.
     * @return the Warning icon of size 24x24.
     */
    public static ImageIcon getWarningIcon24()
    {
        // Each getter must pass its own constant both to getResource and to put; otherwise one
        // icon would be cached under another's key.
        ImageIcon warningIcon24 = ICON_CACHE.get(WARNING_ICON_24);
        if (warningIcon24 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_24);
            warningIcon24 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_24, warningIcon24);
        }
        
        return warningIcon24;
    }
    
    /**
     * Gets the Warning icon of size 42x42.
     * @return the Warning icon of size 42x42.
     */
    public static ImageIcon getWarningIcon42()
    {
        // The 42x42 icons (warning, error, info, question) are the icons NotificationProducer
        // shows beside the message text in its dialogs.
        ImageIcon warningIcon42 = ICON_CACHE.get(WARNING_ICON_42);
        if (warningIcon42 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_42);
            warningIcon42 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_42, warningIcon42);
        }
        
        return warningIcon42;
    }
    
    /**
     * Gets the Warning B/W icon of size 16x16.
     * @return the Warning B/W icon of size 16x16.
     */
    public static ImageIcon getWarningIconBw16()
    {
        ImageIcon warningIconBw16 = ICON_CACHE.get(WARNING_ICON_BW_16);
        if (warningIconBw16 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_BW_16);
            warningIconBw16 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_BW_16, warningIconBw16);
        }
        
        return warningIconBw16;
    }
    
    /**
     * Gets the Warning B/W icon of size 22x22.
     * @return the Warning B/W icon of size 22x22.
     */
    public static ImageIcon getWarningIconBw22()
    {
        ImageIcon warningIconBw22 = ICON_CACHE.get(WARNING_ICON_BW_22);
        if (warningIconBw22 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_BW_22);
            warningIconBw22 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_BW_22, warningIconBw22);
        }
        
        return warningIconBw22;
    }
    
    /**
     * Gets the Warning B/W icon of size 24x24.
     * @return the Warning B/W icon of size 24x24.
     */
    public static ImageIcon getWarningIconBw24()
    {
        ImageIcon warningIconBw24 = ICON_CACHE.get(WARNING_ICON_BW_24);
        if (warningIconBw24 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + WARNING_ICON_BW_24);
            warningIconBw24 = new ImageIcon(url);
            ICON_CACHE.put(WARNING_ICON_BW_24, warningIconBw24);
        }
        
        return warningIconBw24;
    }
    
    /**
     * Gets the Atto logo icon.
     * @return the Atto logo icon.
     */
    public static ImageIcon getAttoLogoIcon()
    {
        // The logo has no size in its name; its dimensions are whatever the file holds.
        ImageIcon attoLogo = ICON_CACHE.get(ATTO_LOGO_ICON);
        if (attoLogo == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ATTO_LOGO_ICON);
            attoLogo = new ImageIcon(url);
            ICON_CACHE.put(ATTO_LOGO_ICON, attoLogo);
        }
        
        return attoLogo;
    }
    
    /**
     * Gets the error icon of size 42x42.
     * @return the error icon of size 42x42.
     */
    public static ImageIcon getErrorIcon42()
    {
        ImageIcon errorIcon42 = ICON_CACHE.get(ERROR_ICON_42);
        if (errorIcon42 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + ERROR_ICON_42);
            errorIcon42 = new ImageIcon(url);
            ICON_CACHE.put(ERROR_ICON_42, errorIcon42);
        }
        
        return errorIcon42;
    }
    
    /**
     * Gets the info icon of size 42x42.
     * @return the info icon of size 42x42.
     */
    public static ImageIcon getInfoIcon42()
    {
        ImageIcon infoIcon42 = ICON_CACHE.get(INFO_ICON_42);
        if (infoIcon42 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + INFO_ICON_42);
            infoIcon42 = new ImageIcon(url);
            ICON_CACHE.put(INFO_ICON_42, infoIcon42);
        }
        
        return infoIcon42;
    }
    
    /**
     * Gets the question icon of size 42x42.
     * @return the question icon of size 42x42.
     */
    public static ImageIcon getQuestionIcon42()
    {
        ImageIcon questionIcon42 = ICON_CACHE.get(QUESTION_ICON_42);
        if (questionIcon42 == null)
        {
            URL url = IconCache.class.getResource(LOCATION + QUESTION_ICON_42);
            questionIcon42 = new ImageIcon(url);
            ICON_CACHE.put(QUESTION_ICON_42, questionIcon42);
        }
        
        return questionIcon42;
    }
}
