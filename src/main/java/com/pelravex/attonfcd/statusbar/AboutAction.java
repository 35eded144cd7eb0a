/*
 * Adds an "About" entry to the tray menu and, when selected, shows a small always-on-top window
 * with the logo, title, version, build date, vendor and a clickable website link. The constructor
 * builds the window once; actionPerformed only shows it and the close button only hides it, so the
 * same frame is reused for as long as the item exists. Clicking the link first tries
 * java.awt.Desktop on Java 6 or later and then falls back to starting a browser command for the
 * current OS. Each failure is logged through the application's logger.
 */
package com.pelravex.attonfcd.statusbar;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.platform.JavaPlatform;
import com.pelravex.system.OperatingSystem;
import com.pelravex.version.Versionable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The action to be executed when the "About" option is selected from the 
 * status bar item menu. This class displays an information dialog.
 */
@SuppressWarnings("serial")
class AboutAction extends MenuItem implements ActionListener
{
    // Content
    private static String LABEL = "About";
    /**
     * This one value is both the link text and the address given to the browser, whichever way the
     * link is opened.
     */
    private static String PELRAVEX_WEBSITE = "http://www.vendor.example";


    // Component
    private final JFrame aboutBox;


    // Operating System Detector
    private final OperatingSystem operatingSystem;
    

    /**
     * Creates an instance of {@code AboutAction}. Configures the menu item's
     * text and its {@linkplain JFrame} window.
     */
    public AboutAction()
    {
        super(LABEL);
        // The item is its own listener, so selecting it in the menu calls actionPerformed below.
        this.addActionListener(this);

        operatingSystem = OperatingSystem.getInstance();


        // Info Dialog
        aboutBox = new JFrame("About ATTO Notification Service");


        JPanel mainPanel = new JPanel(new GridBagLayout());

        // The four panels fill one column in rows 0 to 3, each with 25-pixel side margins; the
        // nonzero weightx on the title and info rows only matters if the window gets wider than
        // their content.
        mainPanel.add(createIconPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 25, 5, 25), 0, 0));
        
        mainPanel.add(createTitlePanel(), new GridBagConstraints(0, 1, 1, 1, 0.5, 
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 25, 5, 25), 0, 0));
        
        mainPanel.add(createInfoPanel(), new GridBagConstraints(0, 2, 1, 1, 0.5, 
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 25, 5, 25), 0, 0));

        mainPanel.add(createButtonPanel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 
            0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 25, 5, 25), 0, 0));


        aboutBox.add(mainPanel);
        // pack must come before setLocationRelativeTo(null), because centering on the screen uses
        // the frame's size and that size is fixed only by pack.
        aboutBox.pack();
        aboutBox.setLocationRelativeTo(null);
        aboutBox.setResizable(false);
        aboutBox.setAlwaysOnTop(true);
        
        
        // The window icon follows the same per-OS choice as the tray icon in StatusBar: 16 pixels
        // on Windows, 22 on Mac OS X and 24 elsewhere.
        if (operatingSystem.isWindows())
        {
            aboutBox.setIconImage(IconCache.getAttoIcon16().getImage());
        }
        else if (operatingSystem.isMacOSX())
        {
            aboutBox.setIconImage(IconCache.getAttoIcon22().getImage());
        }
        else
        {
            // Unix / Linux
            aboutBox.setIconImage(IconCache.getAttoIcon24().getImage());
        }
    }

    
    /**
     * Displays the info dialog. 
     * 
     * @param e the source action.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        showDialog();
    }

    private JPanel createIconPanel()
    {
        JLabel iconLabel = new JLabel(IconCache.getAttoLogoIcon());

        JPanel iconPanel = new JPanel(new GridBagLayout());
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the logo is the
        // last cell in both its row and its column; it is the panel's only component anyway.
        iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 5, 5, 5), 0, 0));

        return iconPanel;
    }

    private JPanel createTitlePanel()
    {
        JPanel titlePanel = new JPanel(new GridBagLayout());

        JLabel titleLabel = new JLabel("ATTO Notification Service");
        Font titleFont = titleLabel.getFont();
        // The label keeps its default font family but is forced to bold at 14 points.
        titleLabel.setFont(new Font(titleFont.getName(), Font.BOLD, 14));

        titlePanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE, 
            new Insets(5, 5, 5, 5), 0, 0));
        
        return titlePanel;
    }
    
    private JPanel createInfoPanel()
    {
        JPanel infoPanel = new JPanel(new GridBagLayout());
        
        Versionable versionInfo = AttonfcdApp.getVersionInformation();

        JLabel versionString = null;
        JLabel buildDate = null;
        // When no version information is available, both value labels show "????" so the window
        // can still be built.
        if (versionInfo != null)
        {
            versionString = new JLabel(versionInfo.getVersion().toString());

            // The build date is shown as two-digit month and day and a four-digit year, separated
            // by slashes.
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
            buildDate = new JLabel(fmt.format(versionInfo.getDate()));
        }
        else
        {
            versionString = new JLabel("????");
            buildDate = new JLabel("????");
        }

        JLabel vendor = new JLabel("ATTO Technology, Inc. \u00a9 2009-2010.");

        // The HTML underline and blue text make the label look like a link; the listener adds the
        // hand cursor and the click behaviour.
        JLabel website = new JLabel("<html><u>" + PELRAVEX_WEBSITE + "</u></html>");
        website.setForeground(Color.BLUE);
        website.addMouseListener(new WebsiteLabelMouseListener());


        // Version
        infoPanel.add(new JLabel("Version:"), 
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));
        // Captions sit in column 0 and values in column 1, all anchored NORTHWEST, so both columns
        // line up on the left.
        infoPanel.add(versionString, 
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));

        // Build Date
        infoPanel.add(new JLabel("Built On:"), 
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(buildDate, 
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));

        // Vendor
        infoPanel.add(new JLabel("Vendor:"), 
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(vendor, 
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));

        // Vendor's Website
        infoPanel.add(new JLabel("Website:"), 
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(website, 
                      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                          new Insets(5, 5, 5, 5), 0, 0));

        return infoPanel;
    }
    
    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        // A weight of 1.0 lets the cell take spare space, while fill NONE keeps the button at its
        // preferred size, centered in that space.
        buttonPanel.add(new JButton(new CloseButtonAction()), 
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                            GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                            new Insets(5, 5, 5, 5), 0, 0));

        return buttonPanel;
    }


    private void showDialog()
    {
        aboutBox.setVisible(true);
        // Because the frame is reused, anything changed earlier, such as a link already turned
        // red, is still there when it is shown again.
        aboutBox.requestFocusInWindow();
    }

    private void hideDialog()
    {
        // The frame is hidden rather than disposed so that showDialog can display it again without
        // rebuilding it.
        aboutBox.setVisible(false);
    }
    
    /**
     * Returns true only if some way of launching a browser raised no error. A bad URI stops at
     * once; otherwise Desktop is tried first and the command-line fallback is used after it.
     */
    private boolean openWebsite()
    {
        URI url = null;
        try
        {
            url = new URI(PELRAVEX_WEBSITE);
        }
        catch (URISyntaxException urise)
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());

            // %n puts a platform line separator in the message, giving a headline, a blank line
            // and then the exception detail.
            String errMsg = String.format("%s:%n%n%s", 
                "Unable to open the ATTO Technology website", urise.getMessage());
            logger.log(Level.SEVERE, errMsg, urise);

            return false;
        }

        boolean successfulOpen = false;
        boolean usingJava6OrGreater = JavaPlatform.getMajorJavaVersion() >= 6;
        if (usingJava6OrGreater)
        {
            successfulOpen = openLinkJava6(url);
        }

        // The fallback runs both on Java versions below 6 and when the Desktop attempt returned
        // false.
        if (!usingJava6OrGreater || !successfulOpen)
        {
            successfulOpen = openLinkJava5(url);
        }

        if (!successfulOpen)
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());

            String errMsg = String.format("%s:%n%n%s", 
                "Unable to open the ATTO Technology website", 
                "Cannot open the native web browser.");
            logger.severe(errMsg);

            return false;
        }
        
        return true;
    }

    private boolean openLinkJava6(URI url)
    {
        // When Desktop is unsupported this returns false without logging, which leaves the caller
        // free to try the fallback.
        if (Desktop.isDesktopSupported())
        {
            try
            {
                Desktop.getDesktop().browse(url);
            }
            catch (IOException ioe)
            {
                Logger logger = Logger.getLogger(AttonfcdApp.class.getName());
                logger.log(Level.WARNING, "An error occurred opening the ATTO Technology Website", ioe);

                return false;
            }

            return true;
        }

        return false;
    }

    private boolean openLinkJava5(URI url)
    {
        // Build the platform specific command that opens the native web browser.

        OperatingSystem os = OperatingSystem.getInstance();

        List<String> command = new ArrayList<String>();
        if (os.isWindows())
        {
            // On Windows the shell's start command opens the address, on Mac OS X the address is
            // opened in Safari, and on every other OS a "firefox" executable is started with the
            // address.
            command.add("cmd.exe");
            command.add("/C");
            command.add("start");
            command.add(PELRAVEX_WEBSITE);
        }
        else if (os.isMacOSX())
        {
            command.add("open");
            command.add("-a");
            command.add("Safari.app");
            command.add(PELRAVEX_WEBSITE);
        }
        else
        {
            command.add("firefox");
            command.add(PELRAVEX_WEBSITE);
        }
        
        try
        {
            // exec throws only if the process cannot be started, for example when the executable
            // is not found, so true means a browser was launched, not that the page loaded.
            Runtime.getRuntime().exec(command.toArray(new String[0]));
        }
        catch (IOException ioe)
        {
            Logger logger = Logger.getLogger(AttonfcdApp.class.getName());
            logger.log(Level.SEVERE, "An error occurred opening the ATTO Technology Website", ioe);
            
            return false;
        }
        
        return true;
    }


    /**
     * Action to be executed when the infobox's close button is clicked.
     */
    @SuppressWarnings("serial")
    private class CloseButtonAction extends AbstractAction
    {
        public CloseButtonAction()
        {
            // The AbstractAction name becomes the button text and SHORT_DESCRIPTION becomes its
            // tooltip.
            super("Close");
            putValue(SHORT_DESCRIPTION, "Closes this Dialog");
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            hideDialog();
        }
    }


    /**
     * MouseListener that is added to the {@code JLabel} that displays the 
     * vendor's website. It opens the website when clicked and changes the
     * color of the URL.
     */
    private class WebsiteLabelMouseListener implements MouseListener
    {
        // Opens the vendor website. Only change the color of the link
        // if the website was successfully opened.
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // openWebsite has already logged any failure, so the link just stays blue here.
            boolean successfulWebsiteOpen = openWebsite();
            if (!successfulWebsiteOpen)
            {
                // Problem opening the website.            
                return;
            }

            Component c = e.getComponent();
            // The red stays in place after the window is hidden and shown again, because the same
            // label is reused.
            c.setForeground(Color.RED);
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
            Component c = e.getComponent();

            // A component's cursor only appears while the pointer is over that component, so
            // mouseExited does not need to reset it.
            c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        
        @Override public void mousePressed(MouseEvent e)
        {
        }

        @Override public void mouseReleased(MouseEvent e)
        {
        }

        @Override public void mouseExited(MouseEvent e)
        {
        }
    }
}
