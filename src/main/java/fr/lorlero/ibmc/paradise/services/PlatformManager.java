/*
 * A Swing window for watching a running agent platform: a header with the deployment address and
 * start time, a list of connected agents, a message log table and a pane showing the Java trace of
 * the selected message. Log4j events enter through the appender returned by getAppender, which
 * passes each LogMessage to the table on the event thread. The table keeps index lists sorted by
 * several columns and reads rows through the order chosen by header clicks. Selecting a row fills
 * the trace pane, and selecting agents in the list repaints the table so their rows are
 * highlighted. addAgent and removeAgent keep the agent list current, and stopping the platform
 * goes through a confirmation that saves the configuration, kills the container and exits the JVM.
 */
package fr.lorlero.ibmc.paradise.services;

import fr.lorlero.ibmc.paradise.core.utils.ParadiseConfig;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.wrapper.AgentContainer;
import jade.wrapper.ControllerException;
import jade.wrapper.StaleProxyException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorHandler;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Main window; the three inner components are created in the constructor, so getAppender, addAgent
 * and removeAgent need the constructor to have finished.
 */
public class PlatformManager extends JFrame {

	private LogTable table;
	private AgentList agentList;

	private ExceptionViewer exception;
	private Appender appender;

	/**
	 * Shared by the title panel, for the start time, and by the table's time column.
	 */
	SimpleDateFormat format;

	public PlatformManager(String address, final AgentContainer container) {

		// The window closes only through the stop confirmation below.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				// Only an explicit Yes stops the platform; No, Cancel or closing the dialog leave
				// the window open.
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PlatformManager.this,
						"Do you want to stop the platform?")) {
					// Configuration is saved before the container is killed; container exceptions
					// are only printed, so System.exit still runs when kill fails.
					try {
						ParadiseConfig.saveConfig();
						container.kill();
					} catch (StaleProxyException e1) {
						e1.printStackTrace();
					} catch (ControllerException e1) {
						e1.printStackTrace();
					}
					System.exit(0);
				}

			}

		});
		
		JMenuBar menuBar = new JMenuBar();

		JMenu menu = new JMenu("Options");
		menuBar.add(menu);
		
		JMenuItem item = new JMenuItem("Stop platform");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same stop sequence as the window close handler: confirm, save configuration,
				// kill the container, then exit even if kill threw.
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PlatformManager.this,
						"Do you want to stop the platform?")) {
					try {
						ParadiseConfig.saveConfig();
						container.kill();
					} catch (StaleProxyException e1) {
						e1.printStackTrace();
					} catch (ControllerException e1) {
						e1.printStackTrace();
					}
					System.exit(0);
				}
			}
			
		});
		menu.add(item);
		
		setJMenuBar(menuBar);
		
		table = new LogTable();
		exception = new ExceptionViewer();
		agentList = new AgentList();
		appender = new ParadiseAppender();
		// Millisecond precision lets log rows that arrive close together still show distinct
		// times.
		format = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss.SSS");
		final JPanel zone = new JPanel();
		zone.setLayout(new BorderLayout());
		JPanel title = new JPanel(new BorderLayout());
		JPanel agents = new JPanel(new BorderLayout());
		JPanel messages = new JPanel(new BorderLayout());
		title.add(new TitlePanel(address, format.format(System
				.currentTimeMillis())), BorderLayout.CENTER);
		agents.add(new JScrollPane(agentList), BorderLayout.CENTER);
		messages.add(new JScrollPane(table), BorderLayout.CENTER);
		title.setBorder(BorderFactory
				.createTitledBorder("P.A.R.A.DIS.E Platform information"));
		agents.setBorder(BorderFactory.createTitledBorder("Connected Agents"));
		messages.setBorder(BorderFactory.createTitledBorder("Message Log"));
		zone.add(title, BorderLayout.NORTH);
		zone.add(agents, BorderLayout.WEST);
		zone.add(messages, BorderLayout.CENTER);
		zone.add(exception, BorderLayout.SOUTH);

		getContentPane().add(zone);
		pack();
		setTitle("PARADISE Platform Manager");

	}

	/**
	 * Returns the single appender created in the constructor; log events reach the table only
	 * through it.
	 */
	public Appender getAppender() {
		return appender;
	}

	/**
	 * Minimal log4j appender: filters, name, layout and error handler are all ignored, and
	 * requiresLayout returns false so no layout is needed.
	 */
	private class ParadiseAppender implements Appender {

		public ParadiseAppender() {
		}

		public void addFilter(Filter filter) {
		}

		public void clearFilters() {
		}

		public void close() {

		}

		/**
		 * Requires the event's message object to be a LogMessage; any other message fails the cast
		 * inside the queued Runnable on the event thread.
		 */
		public void doAppend(final LoggingEvent event) {

			// Agents log from their own threads; the table changes on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					table.addRecord((LogMessage) event.getMessage());

					validate();
				}
			});

		}

		public ErrorHandler getErrorHandler() {
			return null;
		}

		public Filter getFilter() {
			return null;
		}

		public Layout getLayout() {
			return null;
		}

		public String getName() {
			return null;
		}

		public boolean requiresLayout() {
			return false;
		}

		public void setErrorHandler(ErrorHandler errorHandler) {

		}

		public void setLayout(Layout layout) {

		}

		public void setName(String name) {

		}
	}

	/**
	 * The table is its own model, header renderer, cell renderer and header mouse listener, so row
	 * data, sort order and rendering all read the same RecordList.
	 */
	private class LogTable extends JTable implements TableModel,
			ListSelectionListener, TableCellRenderer, MouseListener {

		RecordList records;

		public static final int ORDER_TIME = 1;
		public static final int ORDER_CONVERSATION_ID = 2;
		public static final int ORDER_MESSAGE = 3;
		public static final int ORDER_PRIORITY = 4;
		public static final int ORDER_TIME_REVERT = 5;
		public static final int ORDER_CONVERSATION_ID_REVERT = 6;
		public static final int ORDER_MESSAGE_REVERT = 7;
		public static final int ORDER_PRIORITY_REVERT = 8;
		public static final int ORDER_AGENT = 9;
		public static final int ORDER_AGENT_REVERT = 10;

		/**
		 * Current sort mode; RecordList.get reads it on every call, so changing it reorders every
		 * row without touching the stored records.
		 */
		int order = ORDER_TIME;

		JButton timeButton = new JButton("Time");
		JButton priorityButton = new JButton("Priority");
		JButton agentButton = new JButton("Agent");
		JButton conversationIDButton = new JButton("Conversation ID");
		JButton messageButton = new JButton("Message");

		public LogTable() {

			setModel(this);
			records = new RecordList();
			// getColumnClass returns JLabel.class for every column, so this registration routes
			// every cell through getTableCellRendererComponent below.
			setDefaultRenderer(JLabel.class, this);
			setCellSelectionEnabled(false);
			setColumnSelectionAllowed(false);
			setRowSelectionAllowed(true);
			// Builds the five columns from getColumnCount so the loop below can give each its
			// header renderer.
			createDefaultColumnsFromModel();
			for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
				TableColumn tc = getColumnModel().getColumn(i);
				tc.setHeaderRenderer(this);
			}
			getTableHeader().addMouseListener(this);
			getSelectionModel().addListSelectionListener(this);

		}

		/**
		 * Also called directly after a sort change with a null event, which is never read. The row
		 * index is mapped through the current order, so the trace shown belongs to the record
		 * displayed in that row.
		 */
		public void valueChanged(ListSelectionEvent event) {

			String s = "No StackTrace associated to this Message";
			int i = this.getSelectedRow();
			Color color = Color.WHITE;
			if (i != -1) {
				// An empty trace string is replaced by the default text; with no selected row the
				// pane turns white.
				if (!records.get(i).getException().equals(""))
					s = records.get(i).getException();
				color = records.get(i).getColor();
			}

			exception.setException(s, color);

		}

		/**
		 * Model listeners are dropped by addTableModelListener, so no change events reach the
		 * table; revalidate is what makes the table relayout with the new row count.
		 */
		public void addRecord(LogMessage mssg) {

			records.add(mssg);
			table.revalidate();

		}

		// TABLE MODEL
		public int getRowCount() {
			return records.size();
		}

		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int i) {
			switch (i) {
			case 0:
				return "Time";
			case 1:
				return "Priority";
			case 2:
				return "Agent";
			case 3:
				return "ConversationID";
			case 4:
				return "Message";
			default:
				return null;
			}

		}

		public Class<?> getColumnClass(int i) {
			return JLabel.class;

		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/**
		 * Row indexes are positions in the current order, not arrival indexes; RecordList.get does
		 * the mapping.
		 */
		public Object getValueAt(int row, int column) {

			switch (column) {
			case 0:
				return format.format(records.get(row).getTime());
			case 1:
				return records.get(row).getPriority().toString();
			case 2:
				if (records.get(row).getAgent() == null)
					return ("No Agent");
				else
					return (records.get(row).getAgent());
			case 3:
				return (records.get(row).getConversationID());
			case 4:
				return records.get(row).getMessage();
			default:
				return null;
			}

		}

		public void setValueAt(Object o, int row, int column) {

		}

		public void addTableModelListener(TableModelListener tableModelListener) {

		}

		public void removeTableModelListener(
				TableModelListener tableModelListener) {

		}

		/**
		 * Called for both header and body cells; row -1 is the header, where the column's button
		 * is returned so headers look clickable.
		 */
		public Component getTableCellRendererComponent(JTable jTable,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {

			if (row == -1) {
				switch (col) {
				case 0:
					return timeButton;

				case 1:
					return priorityButton;

				case 2:
					return agentButton;

				case 3:
					return conversationIDButton;

				case 4:
					return messageButton;

				}

			}

			JLabel label = new JLabel();

			if (value != null)
				label.setText(value.toString());
			// Base background comes from the record's own color before the agent highlight may
			// override it.
			Color color = records.get(row).getColor();

			String ag = records.get(row).getAgent();
			
			// rows of the agents selected in the agent list are highlighted
			for (int idx : agentList.getSelectedIndices())
				if (ag != null && ag.equals(agentList.model.getElementAt(idx))) {
					// Same light blue the agent list uses for selected entries, so a highlighted
					// row matches its selected agent.
					color = new Color(170, 170, 255);
				}

			label.setBackground(color);

			label.setOpaque(true);
			return label;

		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {

		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseExited(MouseEvent e) {

		}

		/**
		 * Each header test checks whether the click fell in that column's rectangle. A first click
		 * on a column sorts by it, and a second click on the same column reverses it. Example:
		 * from ORDER_TIME, clicking Time gives ORDER_TIME_REVERT, clicking it again gives
		 * ORDER_TIME, and clicking Priority then gives ORDER_PRIORITY.
		 */
		public void mouseClicked(MouseEvent e) {

			JTableHeader th = this.getTableHeader();
			if (th.getHeaderRect(0).contains(e.getPoint())) {

				if (order == ORDER_TIME)
					order = ORDER_TIME_REVERT;
				else
					order = ORDER_TIME;
			}

			if (th.getHeaderRect(1).contains(e.getPoint())) {

				if (order == ORDER_PRIORITY)
					order = ORDER_PRIORITY_REVERT;
				else
					order = ORDER_PRIORITY;

			}

			if (th.getHeaderRect(2).contains(e.getPoint())) {

				if (order == ORDER_AGENT)
					order = ORDER_AGENT_REVERT;
				else
					order = ORDER_AGENT;

			}

			if (th.getHeaderRect(3).contains(e.getPoint())) {

				if (order == ORDER_CONVERSATION_ID)
					order = ORDER_CONVERSATION_ID_REVERT;
				else
					order = ORDER_CONVERSATION_ID;

			}

			if (th.getHeaderRect(4).contains(e.getPoint())) {

				if (order == ORDER_MESSAGE)
					order = ORDER_MESSAGE_REVERT;
				else
					order = ORDER_MESSAGE;

			}

			// The rows and the selected row's trace follow the new order.
			repaint();
			valueChanged(null);

		}

		// Records in arrival order, plus index lists kept sorted by each column
		private class RecordList {
			/**
			 * Arrival order; each orderBy list holds indexes into this list, one entry per record,
			 * so all four have the same size as records.
			 */
			ArrayList<LogMessage> records;
			List<Integer> orderByPriority;
			List<Integer> orderByConversationID;
			List<Integer> orderByMessage;
			List<Integer> orderByAgent;

			public RecordList() {
				records = new ArrayList<LogMessage>();

				orderByPriority = new ArrayList<Integer>();
				orderByConversationID = new ArrayList<Integer>();
				orderByMessage = new ArrayList<Integer>();
				orderByAgent = new ArrayList<Integer>();
			}

			/**
			 * Each index list gets the new index nb by linear insertion before the first existing
			 * entry it should precede, or at the end. Equal keys never trigger the insert, so ties
			 * keep arrival order.
			 */
			public void add(LogMessage record) {

				records.add(record);
				int nb = records.size() - 1;
				boolean added = false;
				// Priority is sorted by descending toInt. Example: priorities 2, 5, 3 arriving as
				// indexes 0, 1, 2 give [0], then [1,0] since 5>2, then [1,2,0] since 3 is not
				// above 5 but is above 2.
				for (int i = 0; i < nb; i++)

					if (record.getPriority().toInt() > records.get(
							orderByPriority.get(i)).getPriority().toInt()) {
						added = true;
						orderByPriority.add(i, nb);
						break;
					}

				if (!added)
					orderByPriority.add(nb);

				added = false;
				// Conversation IDs, messages and agents below sort ascending with before, which
				// puts nulls last.
				for (int i = 0; i < nb; i++)

					if (before(record.getConversationID(), records.get(
							orderByConversationID.get(i)).getConversationID())) {
						added = true;
						orderByConversationID.add(i, nb);
						break;
					}

				if (!added)
					orderByConversationID.add(nb);

				added = false;
				for (int i = 0; i < nb; i++)

					if (before(record.getMessage(), records.get(
							orderByMessage.get(i)).getMessage())) {
						added = true;
						orderByMessage.add(i, nb);
						break;
					}

				if (!added)
					orderByMessage.add(nb);

				added = false;
				for (int i = 0; i < nb; i++)

					if (before(record.getAgent(), records.get(
							orderByAgent.get(i)).getAgent())) {
						added = true;
						orderByAgent.add(i, nb);
						break;
					}

				if (!added)
					orderByAgent.add(nb);

			}

			/**
			 * Case-insensitive ascending test: a null s1 never comes first, and a non-null s1
			 * comes before a null s2. Example: before("b", null) is true, before(null, "a") is
			 * false, before("A", "b") is true.
			 */
			boolean before(String s1, String s2) {
				return (s1 != null && (s2 == null || s1.compareToIgnoreCase(s2) < 0));

			}

			public int size() {
				return records.size();
			}

			/**
			 * The reverse modes read the same index lists from the end: with 3 records, row 0 maps
			 * to position 2. Unknown order values fall back to arrival order.
			 */
			public LogMessage get(int i) {

				switch (order) {
				case ORDER_TIME:
					return records.get(i);
				case ORDER_CONVERSATION_ID:
					return records.get(orderByConversationID.get(i));
				case ORDER_MESSAGE:
					return records.get(orderByMessage.get(i));
				case ORDER_PRIORITY:
					return records.get(orderByPriority.get(i));
				case ORDER_TIME_REVERT:
					return records.get(records.size() - 1 - i);
				case ORDER_CONVERSATION_ID_REVERT:
					return records.get(orderByConversationID.get(records.size()
							- 1 - i));
				case ORDER_MESSAGE_REVERT:
					return records
							.get(orderByMessage.get(records.size() - 1 - i));
				case ORDER_PRIORITY_REVERT:
					return records.get(orderByPriority.get(records.size() - 1
							- i));
				case ORDER_AGENT:
					return records.get(orderByAgent.get(i));
				case ORDER_AGENT_REVERT:
					return records.get(orderByAgent.get(records.size() - 1 - i));
				default:
					return records.get(i);

				}
			}

		}

	}

	/**
	 * Duplicate names are accepted and shown twice.
	 */
	public void addAgent(String agentName) {
		agentList.addAgent(agentName);
		validate();
	}

	/**
	 * Removes only the first entry equal to the name; an unknown name leaves the list unchanged.
	 */
	public void removeAgent(String agentName) {
		agentList.removeAgent(agentName);
		validate();
	}

	private class TitlePanel extends JPanel {
		public TitlePanel(String address, String time) {

			// The time is formatted once at construction, so the label shows the start time and is
			// not updated.
			add(new JLabel("PARADISE platform has been efficiently deployed at "
					+ address + " and is running since " + time));
		}
	}

	/**
	 * Renders agent names as icon, name and address, and repaints the log table whenever the
	 * selection changes so the row highlights follow it.
	 */
	private class AgentList extends JList implements ListCellRenderer,
			ListSelectionListener {
		
		Icon iconServer;
		Icon iconClient;

		DefaultListModel model;

		public AgentList() {
			super(new DefaultListModel());

			setCellRenderer(this);

			// Both icons are resource paths resolved against the Paradise class.
			iconServer = new ImageIcon(Paradise.class.getResource("pictures/edison.png"));
			iconClient = new ImageIcon(Paradise.class.getResource("pictures/spy.png"));

			model = ((DefaultListModel) getModel());
			setLayoutOrientation(JList.VERTICAL);
			// Several agents can be selected at once; the table highlights rows for every selected
			// name.
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			setVisibleRowCount(-1);

			addListSelectionListener(this);
		}

		public void addAgent(String agentName) {
			model.addElement(agentName);

		}

		public void removeAgent(String agentName) {
			model.removeElement(agentName);
		}

		/**
		 * A new panel is built for each call; background alternates between two grays by index,
		 * with selected entries in light blue.
		 */
		public Component getListCellRendererComponent(JList jList,
				Object value, int index, boolean selected, boolean cellHasFocus) {

			JPanel p = new JPanel();

			if (index % 2 == 0)
				p.setBackground(new Color(204, 204, 204));
			else
				p.setBackground(new Color(170, 170, 170));

			if (selected) {
				p.setBackground(new Color(170, 170, 255));
				table.revalidate();
			}

			p.setOpaque(true);
			p.setLayout(new BorderLayout());

			JPanel right = new JPanel();
			right.setLayout(new BorderLayout());
			right.setOpaque(false);

			String agent = (String) value;

			String name = agent;
			String address = "";

			// server agents are named "name[at]address", clients "name[from]address"
			int idAt = agent.indexOf("[at]");
			int idFrom = agent.indexOf("[from]");

			// "[at]" is tested first, so a name holding both markers is split at "[at]". With
			// neither marker the whole string is the name, the address is empty and no icon is
			// added. Example: "srv[at]host" gives name "srv" and address "host".
			if (idAt != -1) {
				name = agent.substring(0, idAt);
				address = agent.substring(idAt + 4);
				p.add(new JLabel(iconServer), BorderLayout.WEST);
			} else if (idFrom != -1) {
				name = agent.substring(0, idFrom);
				address = agent.substring(idFrom + "[from]".length());
				p.add(new JLabel(iconClient), BorderLayout.WEST);
			}

			JLabel lName = new JLabel(name);
			lName.setOpaque(false);
			right.add(lName, BorderLayout.NORTH);

			JLabel lAddress = new JLabel(address);
			lAddress.setOpaque(false);
			right.add(lAddress, BorderLayout.SOUTH);

			p.add(right, BorderLayout.EAST);

			return p;
		}

		/**
		 * Table rows read the list's selection while rendering, so a repaint is enough to update
		 * the highlights.
		 */
		public void valueChanged(ListSelectionEvent event) {
			table.repaint();
		}

	}

	/**
	 * Bottom pane showing the selected message's trace text on the record's own background color.
	 */
	private class ExceptionViewer extends JPanel {
		JTextArea jta = new JTextArea(10, 80);

		public ExceptionViewer() {
			JScrollPane sp = new JScrollPane(jta);
			sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			add(sp);
			setBorder(BorderFactory.createTitledBorder("Related Java Exception :"));
		}

		/**
		 * Called from LogTable.valueChanged on each selection or sort change; replaces the whole
		 * text.
		 */
		public void setException(String s, Color color) {
			jta.setBackground(color);
			jta.setText(s);
		}
	}
}
