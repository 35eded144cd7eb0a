package com.pelravex.platform;

import com.pelravex.attonfcd.statusbar.icons.IconCache;
import com.pelravex.system.OperatingSystem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * NotificationProducer.
 */

public class NotificationProducer
{
	private static NotificationProducer INSTANCE;
	
	private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
    
    /**
     * Used by getFrameIcon to pick the window icon size for the platform.
     */
    private final OperatingSystem operatingSystem = OperatingSystem.getInstance();
    
	/**
     * Gets the one and only instance of this class.
     * @return the one and only NotificationProducer instance.
     */
    public static NotificationProducer getInstance()
    {
        // Created on the first call; later calls return the same object.
        if (INSTANCE == null)
        {
            INSTANCE = new NotificationProducer();
        }
        
        return INSTANCE;
    }
	
    // Prevent instantiation from outside this class as this is a singleton.
	private NotificationProducer()
	{
	}
	
	/**
     * Produces audible beep - play default sound.
     */
    public void produceBeep()
    {
         TOOLKIT.beep();
    }
    
    /**
     * Displays an error message.
     * @param title the title of the message.
     * @param message The message itself.
     */
    public void displayErrorMessage(String title, String message)
    {
        displayMessage(title, message, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Displays a warning message.
     * @param title the title of the message.
     * @param message The message itself.
     */
    public void displayWarningMessage(String title, String message)
    {
        displayMessage(title, message, JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Displays an information message.
     * @param title the title of the message.
     * @param message The message itself.
     */
    public void displayInformationMessage(String title, String message)
    {
        displayMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Displays a JOptionPane.QUESTION_MESSAGE message. If the user responds
     * by clicking on the YES button the AbstractAction instance that is passed
     * in will be called.
     * @param title the title of the message.
     * @param message The message itself.
     * @param yesAction the AbstractAction instance whose actionPerformed method
     * will be called in response to the user clicking on the YES button.
     */
    public void displayQuestionMessage(final String title, final String message, final AbstractAction yesAction)
    {
    	// Checked before the hand-off to the event dispatch thread, so a null action fails in the
    	// caller's thread rather than later inside the queued task.
    	if (yesAction == null)
    	{
    		throw new IllegalArgumentException("The AbstractAction instance cannot be null.");
    	}
    	
    	// Off the event dispatch thread the method re-posts itself and returns at once. The caller
    	// never waits for the answer, and yesAction later runs on the event dispatch thread.
    	if (!SwingUtilities.isEventDispatchThread())
    	{
    		Runnable task = new Runnable()
    		{
    	        public void run()
    	        {
    	        	displayQuestionMessage(title, message, yesAction);
    	        }
    	    };
    	    SwingUtilities.invokeLater(task);
    	    return;
    	}
    	
    	// This frame only owns the dialog and supplies its title and window icon. The dialog also
    	// inherits the always-on-top state from its owner.
    	JFrame parent = new JFrame(title);
        parent.setAlwaysOnTop(true);
        parent.setIconImage(getFrameIcon());
        parent.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        parent.setLocationRelativeTo(null);
        // This next statement makes the parent JFrame invisible. This is necessary
        // in order for JOptionPane to do its own centering relative to the "parent"
        // null component. If the component is visible then JOptionPane.showMessageDialog
        // will center itself relative to that component which will not be good.
        if (!OperatingSystem.getInstance().isMacOSX())
        {
            parent.setVisible(true);
            parent.setVisible(false);
        }
    	Component msg = formatMessage(message, parent);
    	JOptionPane pane = new JOptionPane(msg,
    			                           JOptionPane.QUESTION_MESSAGE,
    			                           JOptionPane.YES_NO_OPTION,
    			                           IconCache.getQuestionIcon42());
    	// createDialog returns a modal dialog, so setVisible(true) below blocks until the user
    	// answers or closes it. Only then is the value read.
    	JDialog popup = pane.createDialog(parent, title);
    	popup.setIconImage(getFrameIcon());
    	popup.setVisible(true);
    	popup.dispose();
    	parent.dispose();
    	// For YES_NO_OPTION the chosen value is an Integer option code; YES_OPTION is 0.
    	Integer choice = (Integer) pane.getValue();
        // The value is null when the dialog was closed without choosing an option.
        if (choice != null && choice.intValue() == JOptionPane.YES_OPTION)
        {
            // The event's source is the pane and its command is "yesoption".
            // displayQuestionMessage2 passes the button's own event instead.
            yesAction.actionPerformed(new ActionEvent(pane, 0, "yesoption")); 
        }
    }
    
    /**
     * Displays a JOptionPane.QUESTION_MESSAGE message. If the user responds
     * by clicking on the YES button the AbstractAction instance that is passed
     * in will be called.
     * @param title the title of the message.
     * @param message The message itself.
     * @param yesAction the AbstractAction instance whose actionPerformed method
     * will be called in response to the user clicking on the YES button.
     */
    public void displayQuestionMessage2(String title, String message, final AbstractAction yesAction)
    {
    	// There is no event-dispatch-thread check here, so the Swing components are built on the
    	// calling thread.
    	if (yesAction == null)
    	{
    		throw new IllegalArgumentException("The AbstractAction instance cannot be null.");
    	}
    	
    	// This is a plain, non-modal JFrame. setVisible(true) at the end returns immediately, so
    	// this method returns before the user answers, and yesAction runs later from the button.
    	final JFrame popup = new JFrame(title);
        popup.setAlwaysOnTop(true);
        popup.setIconImage(getFrameIcon());
        popup.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Because the frame is not resizable, the size fixed by pack below is final. The text
        // width comes from the 40 columns set in formatMessage.
        popup.setResizable(false);
        Component msg = formatMessage(message, popup);
        
        // Row 0 of mainPanel holds the icon and the message side by side, and row 1 holds the
        // buttons. Only the message column and the top row carry weight 1.0, so all extra space
        // goes to the text, never to the icon or the buttons.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        JPanel iconMessagePanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JLabel iconLabel = new JLabel(IconCache.getQuestionIcon42());
        // Add the icon to the iconMessagePanel.
        iconMessagePanel.add(iconLabel, new GridBagConstraints(0,
                                                               0,
                                                               1,
                                                               1,
                                                               0.0,
                                                               0.0,
                                                               GridBagConstraints.FIRST_LINE_START,
                                                               GridBagConstraints.NONE,
                                                               new Insets(5, 5, 5, 5),
                                                               0,
                                                               0));
        // Add the message to the iconMessagePanel.
        iconMessagePanel.add(msg, new GridBagConstraints(1,
                                                         0,
                                                         1,
                                                         1,
                                                         1.0,
                                                         1.0,
                                                         GridBagConstraints.FIRST_LINE_START,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 5, 5, 5),
                                                         0,
                                                         0));
        // Create the "Yes" button.
        JButton yesButton = new JButton(new AbstractAction("Yes")
        {
            public void actionPerformed(ActionEvent e) 
            {
            	// yesAction runs before the frame is disposed, so if it throws, the frame stays
            	// visible.
            	yesAction.actionPerformed(e);
                popup.dispose();
            }
        });
        // Create the "No" button.
        JButton noButton = new JButton(new AbstractAction("No")
        {
            public void actionPerformed(ActionEvent e) 
            {
                popup.dispose();
            }
        });
        noButton.setSelected(true);
        // Add the buttons to a JPanel and then add that JPanel to the mainPanel.
        buttonPanel.add(yesButton, new GridBagConstraints(0,
                                                          0,
                                                          1,
                                                          1,
                                                          0.0,
                                                          0.0,
                                                          GridBagConstraints.FIRST_LINE_START,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 5, 5, 5), 
                                                          0,
                                                          0));
        buttonPanel.add(noButton, new GridBagConstraints(1,
                                                         0,
                                                         1,
                                                         1,
                                                         0.0,
                                                         0.0,
                                                         GridBagConstraints.FIRST_LINE_START, 
                                                         GridBagConstraints.NONE,
                                                         new Insets(5, 5, 5, 5), 
                                                         0,
                                                         0));
        // The iconMessagePanel is the top component.
        mainPanel.add(iconMessagePanel, new GridBagConstraints(0,
                                                               0,
                                                               1,
                                                               1,
                                                               1.0,
                                                               1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(5, 5, 5, 5), 
                                                               0,
                                                               0));
        // The buttonPanel is the bottom.
        mainPanel.add(buttonPanel, new GridBagConstraints(0,
                                                          1,
                                                          1,
                                                          1,
                                                          0.0,
                                                          0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 5, 5, 5), 
                                                          0,
                                                          0));
        // With no fill in the buttonPanel constraints above, the buttons keep their preferred
        // size and stay centred. pack and then
        // setLocationRelativeTo(null) must follow this add. Both depend on the content's preferred
        // size, and centring before pack would put an unsized frame's corner at the screen centre.
        popup.add(mainPanel);
        // Finalize the popup by calling the pack method.
        popup.pack();
        // Centre the popup relative to the null component and make it visible.
        popup.setLocationRelativeTo(null);
        popup.setVisible(true);
    }
    
    private void displayMessage(final String title, final String message, final int messageType)
    {
        // QUESTION_MESSAGE is rejected before the thread hand-off, so the exception reaches the
        // caller. Questions go through displayQuestionMessage, which requires a yes action.
        if (messageType == JOptionPane.QUESTION_MESSAGE)
        {
            throw new IllegalArgumentException("JOptionPane.QUESTION_MESSAGE is not supported.");
        }
        
        // This is the same hand-off as in displayQuestionMessage: off the event dispatch thread
        // the call returns at once and the dialog appears later.
        if (!SwingUtilities.isEventDispatchThread())
        {   
        	Runnable task = new Runnable()
            {
                public void run()
                {
                	displayMessage(title, message, messageType);
                }
            };
            SwingUtilities.invokeLater(task);
            return;
        }
        
        JFrame parent = new JFrame(title);
        parent.setAlwaysOnTop(true);
        parent.setIconImage(getFrameIcon());
        parent.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        parent.setLocationRelativeTo(null);
        // This next statement makes the parent JFrame invisible. This is necessary
        // in order for JOptionPane to do its own centering relative to the "parent"
        // null component. If the component is visible then JOptionPane.showMessageDialog
        // will center itself relative to that component which will not be good.
        if (!OperatingSystem.getInstance().isMacOSX())
        {
            parent.setVisible(true);
            parent.setVisible(false);
        }
        Component msg = formatMessage(message, parent);
        // The icon starts as null here and is set by the switch below. DEFAULT_OPTION gives a
        // single OK button.
        JOptionPane pane = new JOptionPane(msg,
        		                           messageType,
        		                           JOptionPane.DEFAULT_OPTION,
        		                           null);
        switch (messageType)
        {
            case JOptionPane.ERROR_MESSAGE:
            	pane.setIcon(IconCache.getErrorIcon42());
                break;
            case JOptionPane.WARNING_MESSAGE:
            	pane.setIcon(IconCache.getWarningIcon42());
                break;
            // Every other type, including INFORMATION_MESSAGE and PLAIN_MESSAGE, gets the info
            // icon.
            default:
            	pane.setIcon(IconCache.getInfoIcon42());
        }
        JDialog popup = pane.createDialog(parent, title);
    	popup.setIconImage(getFrameIcon());
    	// The dialog is modal, so on the event dispatch thread this call blocks until the dialog
    	// is closed.
    	popup.setVisible(true);
    	popup.dispose();
    	parent.dispose();
    }
    
    /**
     * Displays a message in a popup JFrame.
     * @param title the popup title.
     * @param message the message to be displayed.
     * @param messageType the dialog type which may be JOptionPane.ERROR_MESSAGE,
     * JOptionPane.WARNING_MESSAGE, JOptionPane.INFORMATION_MESSAGE, or
     * JOptionPane.QUESTION_MESSAGE in which case a call to a more specialized
     * method displayQuestionMessage should be made otherwise an IllegalArgumentException
     * is thrown.
     */
    private void displayMessage2(String title, String message, int messageType)
    {
        // Rejects QUESTION_MESSAGE like displayMessage. Unlike displayMessage, there is no
        // hand-off to the event dispatch thread, so the components are built on the calling
        // thread.
        if (messageType == JOptionPane.QUESTION_MESSAGE)
        {
            throw new IllegalArgumentException("JOptionPane.QUESTION_MESSAGE is not supported.");
        }
        
        // This is a non-modal frame, so the method returns as soon as the frame is shown.
        final JFrame popup = new JFrame(title);
        popup.setAlwaysOnTop(true);
        popup.setIconImage(getFrameIcon());
        popup.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        popup.setResizable(false);
        Component msg = formatMessage(message, popup);
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        JPanel iconMessagePanel = new JPanel(new GridBagLayout());
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JLabel iconLabel = null;
        switch (messageType)
        {
            case JOptionPane.ERROR_MESSAGE:
                iconLabel = new JLabel(IconCache.getErrorIcon42());
                break;
            case JOptionPane.WARNING_MESSAGE:
                iconLabel = new JLabel(IconCache.getWarningIcon42());
                break;
            // The icon choice matches displayMessage: error and warning get their own 42x42 icons,
            // and every other type gets the info icon.
            default:
                iconLabel = new JLabel(IconCache.getInfoIcon42());
        }
        // Add the icon to the iconMessagePanel.
        iconMessagePanel.add(iconLabel, new GridBagConstraints(0,
                                                               0,
                                                               1,
                                                               1,
                                                               0.0,
                                                               0.0,
                                                               GridBagConstraints.FIRST_LINE_START,
                                                               GridBagConstraints.NONE,
                                                               new Insets(5, 5, 5, 5),
                                                               0, 0));
        // Add the message to the iconMessagePanel.
        iconMessagePanel.add(msg, new GridBagConstraints(1,
                                                         0,
                                                         1,
                                                         1,
                                                         1.0,
                                                         1.0,
                                                         GridBagConstraints.FIRST_LINE_START,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 5, 5, 5),
                                                         0, 0));
        // Create the "OK" button and add it to the buttonPanel.
        JButton okButton = new JButton(new AbstractAction("OK")
        {
            public void actionPerformed(ActionEvent e) 
            {
                popup.dispose();
            }
        });
        okButton.setSelected(true);
        buttonPanel.add(okButton, new GridBagConstraints(0,
                                                       0,
                                                       1,
                                                       1,
                                                       0.0,
                                                       0.0,
                                                       GridBagConstraints.FIRST_LINE_START,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 5),
                                                       0, 0));
        // The iconMessagePanel is the top component.
        mainPanel.add(iconMessagePanel, new GridBagConstraints(0,
                                                               0,
                                                               1,
                                                               1,
                                                               1.0,
                                                               1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(5, 5, 5, 5),
                                                               0, 0));
        // The buttonPanel is the bottom.
        mainPanel.add(buttonPanel, new GridBagConstraints(0,
                                                          1,
                                                          1,
                                                          1,
                                                          0.0,
                                                          0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE, 
                                                          new Insets(5, 5, 5, 5), 
                                                          0, 0));
        popup.add(mainPanel);
        // Finalize the popup by calling the pack method.
        popup.pack();
        // Centre the popup relative to the null component and make it visible.
        popup.setLocationRelativeTo(null);
        popup.setVisible(true);
    }
    
    /**
     * Formats the message to be displayed and returns it in a JScrollPane
     * instance.
     * @param message the message to be displayed.
     * @param parent the JFrame whose background and font are used.
     * @return the formatted message in a JScrollPane instance.
     */
	private Component formatMessage(String message, JFrame parent)
	{
		// A read-only JTextArea with the parent's background and font reads like a label but still
		// wraps long text.
		JTextArea messageText = new JTextArea(message);
        messageText.setBackground(parent.getBackground());
        messageText.setLineWrap(true);
        messageText.setWrapStyleWord(true);
        messageText.setEditable(false);
        messageText.setFont(parent.getFont());
        // Forty columns set the preferred width. JTextArea measures a column as the width of 'm'
        // in its font, so the dialog width scales with the font.
        messageText.setColumns(40);
        JScrollPane messageScroller = new JScrollPane(messageText);
        // With horizontal scrolling off, the text wraps at word boundaries to the viewport width
        // instead of widening it. Vertical scrolling appears only when the text needs more height
        // than it is given.
        messageScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        messageScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The empty border removes the scroll pane's frame so the text blends into the dialog.
        messageScroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        return messageScroller;
	}
	
	private Image getFrameIcon()
    {
        // The window icon size depends on the platform: 16x16 on Windows, 22x22 on Mac OS X, and
        // 24x24 elsewhere. Windows is tested first.
        if (operatingSystem.isWindows())
        {
            return IconCache.getAttoIcon16().getImage();
        }
        else if (operatingSystem.isMacOSX())
        {
            return IconCache.getAttoIcon22().getImage();
        }
        else
        {
            return IconCache.getAttoIcon24().getImage();
        }
    }
}
