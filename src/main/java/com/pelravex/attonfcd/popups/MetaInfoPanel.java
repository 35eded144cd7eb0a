/*
 * Shows the level, time, adapter and address of the popup message on screen, one labelled row
 * each.
 */
package com.pelravex.attonfcd.popups;

import com.pelravex.attonfcd.protocol.PopupData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

class MetaInfoPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private final JLabel levelLabel = new JLabel();
  private final JLabel timeLabel = new JLabel();
  private final JLabel adapterLabel = new JLabel();
  private final JLabel addressLabel = new JLabel();

  public MetaInfoPanel()
  {
    super(new GridBagLayout());

    // Each row puts its name in column 0 and its value label in column 1, so this call order is
    // the top-to-bottom order on screen.
    addRow(0, "Level:", levelLabel);
    addRow(1, "Time:", timeLabel);
    addRow(2, "Adapter:", adapterLabel);
    addRow(3, "Address:", addressLabel);
  }

  public void displayMetaInfo(PopupData data)
  {
    levelLabel.setText(data.getLevel().toString());
    // Uses the default locale's date-time style, so the same timestamp can read differently from
    // one machine to another.
    timeLabel.setText(DateFormat.getDateTimeInstance().format(data.getTimestamp()));
    adapterLabel.setText(data.getAdapterString());
    addressLabel.setText(data.getAddressString());
  }

  public void clear()
  {
    // Empties the text but keeps the four rows, so the layout is ready for the next
    // displayMetaInfo.
    levelLabel.setText("");
    timeLabel.setText("");
    adapterLabel.setText("");
    addressLabel.setText("");
  }

  private void addRow(int row, String name, JLabel value)
  {
    // The name column has weight 0 and a 10-pixel right gap. The value column has weightx 1.0 and
    // fills horizontally, so all extra width goes to the values.
    add(new JLabel(name), new GridBagConstraints(0, row, 1, 1,
        0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
        new Insets(2, 0, 2, 10), 0, 0));
    add(value, new GridBagConstraints(1, row, 1, 1,
        1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
        new Insets(2, 0, 2, 0), 0, 0));
  }
}
