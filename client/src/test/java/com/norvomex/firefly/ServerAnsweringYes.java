/*
 * Runs the server's main on the calling thread while a second thread polls every 100 ms for a
 * showing JDialog. It takes the JOptionPane that is the first component of the dialog's content
 * pane, sets its value to YES on the Swing event thread, and then stops.
 */
package com.norvomex.firefly;

import com.norvomex.firefly.server.RunServer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Window;

/**
 * Starts the server with its window and answers Yes on the results dialog once it shows, as a
 * user would.
 */
public class ServerAnsweringYes {

    public static void main(String[] args) {
        Thread answering = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane dialogPane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> dialogPane.setValue(JOptionPane.YES_OPTION));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon the thread does not keep the JVM running if no dialog ever shows.
        answering.setDaemon(true);
        answering.start();
        RunServer.main(args);
    }
}
