/*
 * A Swing panel for editing the backbone and chi torsions of one nucleic acid residue with rotary
 * knobs. setResidue locates the nearest neighbours present in the 3D model for the Previous/Next
 * buttons and rebuilds a grid of six AngleTwister panels, one per torsion. Turning a knob or the
 * mouse wheel rotates atoms through the DihedralAngle. The two checkboxes decide the direction and
 * whether tertiary-interaction partners are included in the set of atoms that turn. Model events
 * refresh every knob, and a selection of exactly one residue in the global selection loads that
 * residue.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.ModelListener;
import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.gui.event.SelectionTransmitter;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.DihedralAngle;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

public class ResidueManager extends JXPanel implements SelectionListener, ModelListener, SelectionTransmitter{
	
	private ResidueNA residue;
	
	/**
	 * Nearest residues in the chain that exist in the 3D model; null when there is none, which
	 * disables the matching button.
	 */
	private ResidueNA nextResidue;
	private ResidueNA previousResidue;
	
	JPanel top = new JPanel();
	/**
	 * Holds only AngleTwister components, which the listeners below rely on when they cast each
	 * child.
	 */
	JPanel middle = new JPanel();
	JCheckBox upstreamDirection = new JCheckBox("3'-> 5' scope");
	JCheckBox rotateTertiaryInteractions = new JCheckBox("rotate partners of tertiary interactions");
	
	JButton prev = new JButton("Previous Residue");
	JButton next = new JButton("Next Residue");
	Mediator mediator;
		
	
	/**
	 * Registers itself with the mediator so other parts can reach this panel.
	 */
	public ResidueManager(final Mediator mediator) {		
		this.mediator=mediator;
		this.mediator.setResidueManager(this);
		
		prev.addActionListener(new ActionListener() {
			// Fires a non-shift selection of the neighbour's first underlying residue, so the
			// global selection is replaced by it, and then loads the neighbour here.
			public void actionPerformed(ActionEvent actionEvent) {
				if (previousResidue != null) {
					mediator.fireResiduesSelected(ResidueManager.this,Arrays.asList(previousResidue.getResidue3D().getResidues().iterator().next()), false);
					setResidue(previousResidue);
				}
			}
		});

		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				if (nextResidue != null) {
					mediator.fireResiduesSelected(ResidueManager.this,Arrays.asList(nextResidue.getResidue3D().getResidues().iterator().next()), false);
					setResidue(nextResidue);
				}
			}
		});
		
		upstreamDirection.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both checkboxes change which atoms a rotation moves, so every knob's atom set is
				// rebuilt with the new flags.
				for(Component c:middle.getComponents()){
					((AngleTwister)c).dihedralAngle.gatherAtomsToRotate(upstreamDirection.isSelected(),rotateTertiaryInteractions.isSelected());
				}				
			}
		});
		
		rotateTertiaryInteractions.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				for(Component c:middle.getComponents()){
					((AngleTwister)c).dihedralAngle.gatherAtomsToRotate(upstreamDirection.isSelected(),rotateTertiaryInteractions.isSelected());
				}				
			}
		});
		
		setLayout(new BorderLayout());

		top.setLayout(new BorderLayout());
		top.add(prev,BorderLayout.WEST);
		top.add(next,BorderLayout.EAST);
		add(top,BorderLayout.NORTH);
		add(middle,BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(upstreamDirection,BorderLayout.NORTH);
		bottomPanel.add(rotateTertiaryInteractions,BorderLayout.CENTER);
		add(bottomPanel,BorderLayout.SOUTH);
	
	}
	
	public fr.lorlero.ibmc.assemble.structures.Residue getResidue() {
		return residue;
	}
	
	public void clear() {
		middle.removeAll();
		doLayout();
		validate();
		repaint();
	}
	
	/**
	 * Requires a residue with at least one underlying residue and a loaded 3D model, since both
	 * are read without checks.
	 */
	public void setResidue(ResidueNA r) {
		this.residue = r;
		nextResidue = null;
		previousResidue = null;
		
		Residue paradiseResidue = r.getResidue3D().getResidues().iterator().next();
		Residue nextParadiseResidue = paradiseResidue.getNextResidue();
		Residue previousParadiseResidue = paradiseResidue.getPreviousResidue();
			
		// Skips chain neighbours that have no residue in the 3D model. For example, if the next
		// residue is absent but the one after it is present, Next points to the one after it. The
		// walk stops at the chain end, leaving the neighbour null.
		if(nextParadiseResidue != null){
			nextResidue = (ResidueNA) mediator.get3DModel().getResidue(nextParadiseResidue);
			while(nextResidue == null){
				nextParadiseResidue = nextParadiseResidue.getNextResidue();
				if(nextParadiseResidue == null){
					break;
				}
				nextResidue = (ResidueNA) mediator.get3DModel().getResidue(nextParadiseResidue);
			}
		}
		
		if(previousParadiseResidue != null){
			previousResidue = (ResidueNA) mediator.get3DModel().getResidue(previousParadiseResidue);
			while(previousResidue == null){
				previousParadiseResidue = previousParadiseResidue.getPreviousResidue();
				if(previousParadiseResidue == null){
					break;
				}
				previousResidue = (ResidueNA) mediator.get3DModel().getResidue(previousParadiseResidue);
			}
		}
		
		prev.setEnabled(previousResidue != null);
		next.setEnabled(nextResidue != null);
		
		// Rounds the row count up for two columns: 6 angles give 3 rows; 5 would give 2 plus 1,
		// also 3.
		int nbAngle=6;
		int nbRow=nbAngle/2;
		if ((nbAngle%2)!=0){
			nbRow++;
		}
		middle.removeAll();
		middle.setLayout(new GridLayout(nbRow,2));
		
		// Backbone torsions are drawn in yellow and chi in green.
		middle.add(new AngleTwister(r.getAlpha53(),Color.yellow));
		middle.add(new AngleTwister(r.getBeta53(),Color.yellow));
		middle.add(new AngleTwister(r.getGamma53(),Color.yellow));
		middle.add(new AngleTwister(r.getEpsilon53(),Color.yellow));
		middle.add(new AngleTwister(r.getZeta53(),Color.yellow));
		middle.add(new AngleTwister(r.getChi(),Color.green));
		
		// The grid is rebuilt while the panel may be showing, so layout and repaint are redone
		// here.
		doLayout();
		validate();
		repaint();
	}
	
	public class AngleTwister extends JPanel implements ChangeListener {

		DihedralAngle dihedralAngle;
		DKnob knob;
		JLabel angleValue = new JLabel(" ");
		
		/**
		 * An invalid angle gets a disabled knob in the background colour, no listener and a blank
		 * label. A valid one collects its atoms to rotate and shows its current value. The format
		 * keeps one decimal, and a comma separator is replaced by a dot, so in a comma locale
		 * 123.45 shows as 123.5.
		 */
		public AngleTwister(DihedralAngle ang, Color color) {
			dihedralAngle = ang;			
			setLayout(new BorderLayout());
			if (!dihedralAngle.isValid()) {
				knob = new DKnob(getBackground());
				knob.setEnabled(false);
			} else {
				knob = new DKnob(color);
				knob.addChangeListener(this);
				dihedralAngle.gatherAtomsToRotate(upstreamDirection.isSelected(),rotateTertiaryInteractions.isSelected());
				float value = dihedralAngle.getDegreeValue(upstreamDirection.isSelected());
				knob.setValueDegree(value);			
				angleValue.setText(new DecimalFormat("###.0").format(value).replace(',', '.'));
			}
			JPanel center = new JPanel();
			FlowLayout fl=new FlowLayout();
			fl.setAlignment(FlowLayout.CENTER);
			center.setLayout(fl);
			angleValue.setHorizontalAlignment(SwingConstants.CENTER);
			center.add(knob);
			
			add(angleValue, BorderLayout.NORTH);
			add(center, BorderLayout.CENTER);
			setBorder(BorderFactory.createTitledBorder(dihedralAngle.getName()));
			addMouseWheelListener(new MouseWheelListener(){

				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					if (!dihedralAngle.isValid()) {
						return;
					}
					dihedralAngle.torsDegree(e.getWheelRotation(),upstreamDirection.isSelected());
					knob.setValueDegree(dihedralAngle.getDegreeValue(upstreamDirection.isSelected()));
				}
			});
		}

		
		/**
		 * Rotates by the gap between the stored angle and the knob: old 60 and knob 50 pass 10 to
		 * torsDegree. A zero gap does nothing, so setting the knob to the current value does not
		 * rotate again.
		 */
		public void stateChanged(ChangeEvent e) {
			float old = dihedralAngle.getDegreeValue(upstreamDirection.isSelected()); //old angle
			float future = knob.getValueDegree(); //future angle
			float rot = old-future;
			if (rot!=0){
				dihedralAngle.torsDegree(rot,upstreamDirection.isSelected());
			}				
		}
		
		/**
		 * Re-reads the angle into the label and knob. Exceptions are printed and kept here, so a
		 * loop over all knobs goes on past a failing one.
		 */
		private void update() {
			try {
				float newValue = dihedralAngle.getDegreeValue(upstreamDirection.isSelected());			
				
				angleValue.setText(new DecimalFormat("###.0").format(newValue).replace(',', '.'));

				knob.setValueDegree(newValue);			
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void residuesSelected(Collection<Residue> residues, boolean isShiftDown) {
		if (mediator.getGlobalSelection().getSelectedResidues().size() == 1){
			setResidue((ResidueNA) mediator.getGlobalSelection().getSelectedResidues().get(0));
		}	
	}



	/**
	 * Domain, atom and interaction selections leave this panel as it is.
	 */
	@Override
	public void structuralDomainSelected(StructuralDomain structuralDomain,boolean isShiftDown) {		
	}

	@Override
	public void atomsSelected(Collection<Atom> atoms,boolean isShiftDown) {
	}

	@Override
	public void interactionSelected(BaseBaseInteraction interaction,boolean isShiftDown) {
	}

	@Override
	public void modelRejected() {
		for(Component c:middle.getComponents()){
			((AngleTwister)c).update();
		}
	}

	@Override
	public void modelModified() {
		for(Component c:middle.getComponents()){
			((AngleTwister)c).update();
			((AngleTwister)c).dihedralAngle.gatherAtomsToRotate(upstreamDirection.isSelected(),rotateTertiaryInteractions.isSelected());
		}
	}
	
}
