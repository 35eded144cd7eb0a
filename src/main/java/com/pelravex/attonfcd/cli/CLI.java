package com.pelravex.attonfcd.cli;

import com.pelravex.attonfcd.VersionManager;
import com.pelravex.attonfcd.protocol.AlertPacket;
import com.pelravex.attonfcd.protocol.AlertPacketHeader;
import com.pelravex.attonfcd.protocol.AlertService;
import com.pelravex.attonfcd.protocol.TestBeepData;
import com.pelravex.attonfcd.protocol.PopupData2;
import com.pelravex.attonfcd.protocol.PopupLevel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class that handles the application's CLI.
 *
 */
public class CLI
{

    /**
     * Do not allow instantiation.
     */
    private CLI()
    {
        // no-op
    }

    /**
     * Handles the command line arguments they were passed to the
     * application.
     *
     * @param args
     *            the command line array.
     */
    public static void handleCommandLineArguments(String[] args)
    {
        // main only calls this with at least one argument, but an empty array still prints usage.
        // "-h"/"-help" are not matched explicitly; they fall through to usage.
        if (args.length == 0)
        {
            printUsage();
        }
        else if (args[0].equals("-a") || args[0].equals("-audible"))
        {
            handleAudible(args);
        }
        else if (args[0].equals("-ta") || args[0].equals("-testaudible"))
        {
            handleTestAudible(args);
        }
        else if (args[0].equals("-p") || args[0].equals("-popup"))
        {
            handlePopup(args);
        }
        else if (args[0].equals("-g") || args[0].equals("-ping"))
        {
            handlePing(args);
        }
        else if (args[0].equals("-t") || args[0].equals("-terminate"))
        {
            handleTerminate(args);
        }
        else if (args[0].equals("-v") || args[0].equals("-version"))
        {
            printVersion();
        }
        else
        {
            printUsage();
        }
    }

    /**
     * Prints how to use the application.
     */
    private static void printUsage()
    {
        System.out.println("Usage:  java -jar attonfcd.jar [option] <values>");
        System.out.println();
        System.out.println("Options:");
        System.out.println("    -a  | -audible                                     Produces an audible alert");
        System.out.println("    -ta | -testaudible                                 Produces a test audible alert");
        System.out.println("    -h  | -help                                        Print this help text");
        System.out.println("    -p  | -popup <level> <adapter> <address> <message> Produces a popup message");
        System.out.println("    -g  | -ping                                        Pings the application");
        System.out.println("    -t  | -terminate                                   Terminates the application "
                + "(root/superuser only)");
        System.out.println("    -v  | -version                                     Prints the version information");
        System.out.println();
        System.out.println("Popup Message Levels:");
        System.out.println("    trace");
        System.out.println("    testmail");
        System.out.println("    info");
        System.out.println("    config");
        System.out.println("    warning");
        System.out.println("    security");
        System.out.println("    severe");
    }

    /**
     * Displays the applications version information to the output
     * stream.
     */
    private static void printVersion()
    {
        SimpleDateFormat dateFmt = new SimpleDateFormat("MM/dd/yyyy");
        VersionManager vm = VersionManager.getInstance();
        System.out.println("ATTO Notification Service version "
                + vm.getVersionString()
                + " built on "
                + dateFmt.format(vm.getBuildDate()));
    }

    /**
     * Handles the audible option.
     *
     * @param args
     *            the packet header data.
     */
    private static void handleAudible(String[] args)
    {
        // Create an audible packet.
        AlertPacket packet = new AlertPacket(AlertPacketHeader.OPCODE_BEEP,
                AlertPacket.getBeepDataPayloadSize());

        // Send the packet.
        sendPacket(packet);
    }

    /**
     * Handles the test audible option.
     *
     * @param args
     *            the packet header data.
     */
    private static void handleTestAudible(String[] args)
    {
        // Create a audible test packet.
        AlertPacket packet = new AlertPacket(AlertPacketHeader.OPCODE_TESTBEEP,
                AlertPacket.getTestBeepDataPayloadSize());
        // The data view writes into this same packet, so changing it alters every later send.
        TestBeepData data = packet.asTestBeepData();
        data.setIconSwitch(true);

        // Send the packet.
        for (int i = 0; i < 5; i++)
        {
            // The last of five sends turns icon switching off, which stops the flashing. Every
            // send, the last included, is followed by a one-second pause, so the run takes about
            // five seconds.
            if (i == 4)
            {
                // Change the data so that the first 4 are flashed.
                data.setIconSwitch(false);
            }
            sendPacket(packet);
            try
            {
                Thread.sleep(1000);
            }
            catch (Exception e) { /* We know what we're doing. */}
        }
    }

    /**
     * Handles the popup option.
     *
     * @param args
     *            the packet header data.
     */
    private static void handlePopup(String[] args)
    {
        // -p <level> <adapter> <address> <message>
        if (args.length != 5 && args.length != 3)
        {
            // Accepts only "-p level message" (3 args) or "-p level adapter address message" (5
            // args).
            printUsage();
            return;
        }

        // Determine the level of the message.
        PopupLevel level = null;
        String adapter = null;
        String address = null;
        String message = null;
        for (PopupLevel pl : PopupLevel.values())
        {
            if (pl.isLevel(args[1]))
            {
                level = pl;
                break;
            }
        }
        // The level must match one of PopupLevel's values; otherwise nothing is sent.
        if (level == null)
        {
            System.err.println("Unknown level: " + args[1]);
            return;
        }

        // Assign the values.
        if (args.length == 5)
        {
            adapter = args[2];
            address = args[3];
            message = args[4];
        }
        else
        {
            message = args[2];
        }

        // PopupData2's 22 fixed bytes plus the encoded string lengths. For example, message
        // "hello" with no adapter or address gives 22 + 5 = 27.
        int length = PopupData2.getSize() + message.getBytes().length
                + (adapter != null ? adapter.getBytes().length : 0)
                + (address != null ? address.getBytes().length : 0);

        // Create the popup packet.
        AlertPacket packet = new AlertPacket(AlertPacketHeader.OPCODE_POPUP, length);
        PopupData2 data = packet.asPopupData2();
        data.setLevel(level);
        data.setTimestamp(new Date());
        data.setMessageStrings(adapter, address, message);

        // Send the packet.
        sendPacket(packet);
    }

    /**
     * Handles the ping option.
     *
     * @param args
     *            the packet header data.
     */
    private static void handlePing(String[] args)
    {
        // Create a ping packet.
        AlertPacket packet = new AlertPacket(AlertPacketHeader.OPCODE_PING, 0);

        // Send the packet.
        sendPacket(packet);
    }

    /**
     * Handles the terminate option.
     *
     * @param args
     *            the packet header data.
     */
    private static void handleTerminate(String[] args)
    {
        ProcessManager pm = new ProcessManager();
        AlertPacket pkt = new AlertPacket(AlertPacketHeader.OPCODE_TERM, 0);

        try
        {
            // ProcessManager must be initialised (its native library extracted) before discovery
            // or waiting.
            pm.init();
        }
        catch (IOException ioe)
        {
            System.err.println("An error occurred extracting the native library:  ");
            ioe.printStackTrace();
            System.exit(1);
        }

        if (!pm.discoverApplications())
        {
            System.err.println("An error occurred discovering the running instances: "
                    + pm.getErrorMessage(pm.getErrorCode())
                    + " (Code "
                    + pm.getErrorCode()
                    + ")");
            pm.release();
            System.exit(1);
        }

        // Send the terminate message to the running applications.
        sendPacket(pkt);

        // Wait for the PIDs to terminate.
        for (Long appId : pm.getApplicationIDs())
        {
            // Skips this CLI process itself; otherwise it would wait for its own exit.
            if (pm.getPid(appId) == pm.getPid())
                continue;

            // -1 signals an error. The manager is released before exiting with code 1.
            if (pm.waitForApplication(appId.longValue()) == -1)
            {
                System.err.println("An error occurred waiting for the application instance to exit: "
                        + pm.getErrorMessage(pm.getErrorCode())
                        + " (Code "
                        + pm.getErrorCode()
                        + ")");
                pm.release();
                System.exit(1);
            }
        }

        pm.release();
    }

    /**
     * Sends a packet instance to the alert daemon service.
     *
     * @param apPacket
     *            the packet to send.
     */
    private static void sendPacket(AlertPacket apPacket)
    {
        // Each send opens and releases the service. An init failure exits with 1; any other
        // exception is printed, the service released and the send not retried.
        try
        {
            // Get the alert service instance.
            final AlertService service = AlertService.getInstance();
            if (!service.init())
            {
                System.err.println("An error occurred initializing the AlertSerivce");
                System.exit(1);
            }
            service.sendPacket(apPacket);
            service.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AlertService.getInstance().release();
        }
    }

}
