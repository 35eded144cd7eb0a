package com.pelravex.attonfcd.statusbar.menu;

import com.pelravex.attonfcd.AttonfcdApp;
import com.pelravex.attonfcd.VersionManager;
import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.system.OperatingSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
 * Controls access to the About menu item on the notification icon. This also
 * includes the contents of the dialog.
 * 
 * 
 */
class AboutMenuItem extends MenuItem implements ActionListener {

    /** Stores the logger instance. */
    private static final Logger LOGGER = Logger.getLogger(AttonfcdApp.class.getName());

    /** Stores the label for this menu item. */
    private static String LABEL = "About";

    /** Stores the vendor website. */
    private static String PELRAVEX_WEBSITE = "http://www.vendor.example";

    /** Stores the JFrame that displays the About info. */
    private final JFrame aboutBox;

    /** Invokes the base class constructor, starts an event listener and builds the dialog. */
    public AboutMenuItem() {
        super(LABEL);
        addActionListener(this);
        // The frame is built once and reused: hideDialog disposes it and showDialog displays it
        // again.
        aboutBox = new JFrame("About ATTO Notification Service");
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // The four panels stack in column 0, rows 0 to 3, each with 25 pixels of left and right
        // padding. Only the title and info rows take horizontal weight (0.5).
        mainPanel.add(createIconPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 25, 5, 25), 0, 0));
        mainPanel.add(createTitlePanel(), new GridBagConstraints(0, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 25, 5, 25), 0, 0));
        mainPanel.add(createInfoPanel(), new GridBagConstraints(0, 2, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 25, 5, 25), 0, 0));
        mainPanel.add(createButtonPanel(), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 25, 5, 25), 0, 0));
        aboutBox.add(mainPanel);
        // pack runs before setLocationRelativeTo so centring uses the final size. A null argument
        // centres the frame on the screen.
        aboutBox.pack();
        aboutBox.setLocationRelativeTo(null);
        aboutBox.setResizable(false);
        aboutBox.setAlwaysOnTop(true);
        aboutBox.setIconImage(IconCache.getAttoIcon16().getImage());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        showDialog();
    }

    /**
     * Creates the panel that will include the ATTO Technology image.
     * 
     * @return the panel that will contain the ATTO Technology image.
     */
    private JPanel createIconPanel() {
        JLabel iconLabel = new JLabel(IconCache.getAttoLogoIcon());
        JPanel iconPanel = new JPanel(new GridBagLayout());
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the image is the
        // last cell of its row and column.
        iconPanel.add(iconLabel, new GridBagConstraints(0, 0, 0, 0,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        return iconPanel;
    }

    /**
     * Creates the panel that will include the title text.
     * 
     * @return the paned that will contain the title.
     */
    private JPanel createTitlePanel() {
        JPanel titlePanel = new JPanel(new GridBagLayout());
        JLabel titleLabel = new JLabel("ATTO Notification Service");
        Font titleFont = titleLabel.getFont();
        titleLabel.setFont(new Font(titleFont.getName(), Font.BOLD, 14));
        titlePanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return titlePanel;
    }

    /**
     * Creates the panel that will include the version information.
     * 
     * @return the panel that will contain the version information.
     */
    private JPanel createInfoPanel() {
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat yearFmt = new SimpleDateFormat("yyyy");
        JPanel infoPanel = new JPanel(new GridBagLayout());
        VersionManager vmgr = VersionManager.getInstance();
        JLabel versionLabel = new JLabel(vmgr.getVersionString());
        JLabel buildDateLabel = new JLabel(dateFmt.format(vmgr.getBuildDate()));
        JLabel vendorLabel = new JLabel("ATTO Technology, Inc. \u00A9 2009-" + yearFmt.format(vmgr.getBuildDate()));
        // The HTML underline and blue text make the label look like a link. Clicks are handled by
        // WebsiteLabelMouseListener.
        JLabel website = new JLabel("<html><u>" + PELRAVEX_WEBSITE + "</u></html>");
        website.setForeground(Color.BLUE);
        website.addMouseListener(new WebsiteLabelMouseListener());
        // Two columns: captions in column 0 and values in column 1, one row each for version,
        // build date, vendor and website.
        infoPanel.add(new JLabel("Version:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(versionLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(new JLabel("Built On:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(buildDateLabel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(new JLabel("Vendor:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(vendorLabel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(new JLabel("Website:"), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        infoPanel.add(website, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.FIRST_LINE_START,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return infoPanel;
    }

    /**
     * Creates the panel that will include the buttons.
     * 
     * @return the panel that will contain the buttons.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.add(new JButton(new CloseButtonAction()), new GridBagConstraints(
                0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return buttonPanel;
    }

    /**
     * Displays the dialog on the screen.
     */
    private void showDialog() {
        // A frame disposed by hideDialog becomes displayable again here, because AWT recreates its
        // native resources when it is shown.
        aboutBox.setVisible(true);
        aboutBox.requestFocusInWindow();
    }

    /**
     * Hides the dialog from the screen.
     */
    private void hideDialog() {
        aboutBox.setVisible(false);
        // Disposing frees the native window resources but keeps the Swing components, so the next
        // showDialog shows the same content.
        aboutBox.dispose();
    }

    /**
     * Opens the vendor website in the default browser.
     * 
     * @return true if the correct command was successfully executed.
     */
    private boolean openWebsite() {
        OperatingSystem os = OperatingSystem.getInstance();
        List<String> command = new ArrayList<String>();
        // Each branch passes the address as a separate array element, so no shell parses the whole
        // command line. On Windows cmd.exe is needed because start is a cmd built-in.
        if (os.isWindows()) {
            command.add("cmd.exe");
            command.add("/C");
            command.add("start");
            command.add(PELRAVEX_WEBSITE);
        } else if (os.isMacOSX()) {
            command.add("open");
            command.add(PELRAVEX_WEBSITE);
        } else {
            command.add("firefox");
            command.add(PELRAVEX_WEBSITE);
        }
        try {
            // true means the process launched. Its exit status is never checked, so a browser that
            // fails to open still counts as success.
            Runtime.getRuntime().exec(command.toArray(new String[0]));
            return true;
        } catch (IOException ioe) {
            LOGGER.log(Level.WARNING, "An error occurred opening the ATTO Technology website: " + ioe.getMessage(),
                    ioe);
            return false;
        }
    }

    /** Performs an action when the Close button is pressed. */
    private class CloseButtonAction extends AbstractAction {

        /** Sets the name and short description for this action. */
        public CloseButtonAction() {
            super("Close");
            this.putValue(SHORT_DESCRIPTION, "Closes this Dialog");
        }

        /**
         * Performs the desired actionPerformed on this button. This method
         * hides and disposes the JFrame.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            hideDialog();
        }
    }

    /** Implementation representing the mouse listener. */
    private class WebsiteLabelMouseListener implements MouseListener {

        /**
         * Makes a call to the operating system to open the vendor website.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // The text turns red only after the launch succeeded, marking the link as visited.
            if (!openWebsite()) {
                return;
            }
            Component c = e.getComponent();
            c.setForeground(Color.RED);
        }

        /**
         * Sets the mouse cursor to a hand on mouse over.
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            Component c = e.getComponent();
            // A component's cursor applies only while the pointer is over it, so mouseExited needs
            // no reset.
            c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mousePressed(MouseEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseReleased(MouseEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseExited(MouseEvent e) {
        }
    }
}
