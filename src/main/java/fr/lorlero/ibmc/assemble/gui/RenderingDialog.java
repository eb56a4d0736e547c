/*
 * Builds a window of sliders that change the display settings of a shared renderer while they
 * move. The constructor reads each current setting from the renderer, scales it to an integer
 * slider position and registers the frame as listener. stateChanged then sends each slider event
 * back to the matching setter. The inner SideView does the same for the near and far planes. The
 * mediator passed in must already supply a renderer when the frame is built.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.Renderer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own ChangeListener, so every slider in the main grid reports to one stateChanged,
 * which tells them apart by the identity of the event source.
 */
public class RenderingDialog extends JFrame implements ChangeListener {

	private JPanel main = new JPanel();

	/**
	 * Bottom strip whose only child is the buttons panel, which nothing here fills.
	 */
	private JPanel down = new JPanel();

	private JPanel buttons = new JPanel();

	private JLabel dotAtomSizeL = new JLabel("Size of the Atoms (Dot)");

	private JLabel lineLinkSizeL = new JLabel("Width of the Atom links (Line)");
	
	private JLabel lineBackboneSizeL = new JLabel("Width of the backbone (Line)");
	
	private JLabel ballRadiusL = new JLabel("Atoms ball radius");
	
	private JLabel linkStickRadiusL = new JLabel("Links stick radius");

	private JLabel pairStickRadiusL = new JLabel("Pairs stick radius");

	private JLabel bbStickRadiusL = new JLabel("Backbone stick radius (Tube)");

	private JLabel mouseSensitivityL = new JLabel("Mouse Sensitivity");

	private JLabel ambientL = new JLabel("Ambient Light");

	private JLabel specularL = new JLabel("Specular Light");

	private JLabel diffuseL = new JLabel("Diffuse Light");

	private JLabel shininessL = new JLabel("Material Shininess");

	private JLabel reflectionL = new JLabel("Specular Reflection");

	/**
	 * JSlider holds only ints, so fractional settings are stored scaled: radii by 10 and light
	 * intensities by 20.
	 */
	private JSlider dotAtomSize, lineLinkSize, lineBackboneSize, ballRadius, linkStickRadius,
			pairStickRadius, bbStickRadius, mouseSensitivity, ambient,
			specular, diffuse, shininess, reflection;

	/**
	 * Cached once at construction; the mouse, lighting and plane updates write to this reference,
	 * while the size sliders ask the mediator again on each event.
	 */
	private Renderer renderer;

	Mediator mediator;

	public RenderingDialog(Mediator mediator) {
		super();

		this.mediator = mediator;

		renderer = mediator.getRenderer();

		// Each starting value must lie between the slider's bounds, because JSlider rejects an
		// initial value outside min..max with IllegalArgumentException. Dot and line sizes are
		// used unscaled.
		dotAtomSize = new JSlider(JSlider.HORIZONTAL, 1, 12, mediator
				.getRenderer().getDOT_ATOM_SIZE());
		lineLinkSize = new JSlider(JSlider.HORIZONTAL, 1, 12, mediator
				.getRenderer().getLINE_LINK_WIDTH());
		lineBackboneSize = new JSlider(JSlider.HORIZONTAL, 1, 12, mediator
				.getRenderer().getLINE_BACKBONE_WIDTH());
		// The radius is multiplied by 10 and truncated: a radius of 0.5 starts at 5, while 0.25
		// gives 2.5 and so lands on 2.
		ballRadius = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (10 * mediator
				.getRenderer().getBALL_RADIUS()));
		linkStickRadius = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (10 * mediator
				.getRenderer().getLINK_RADIUS()));
		pairStickRadius = new JSlider(JSlider.HORIZONTAL, 1, 40, (int) (10 * mediator
				.getRenderer().getPAIR_RADIUS()));
		bbStickRadius = new JSlider(JSlider.HORIZONTAL, 1, 40, (int) (10 * mediator
				.getRenderer().getBB_RADIUS()));
		mouseSensitivity = new JSlider(JSlider.HORIZONTAL, 1, 10, mediator
				.getRenderer().getMouseSensitivity());
		// Intensity 0.4 becomes position 8, and 1.0 becomes 20, the slider maximum.
		ambient = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (20 * renderer
				.getLightAmbient()));
		specular = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (20 * renderer
				.getLightSpecular()));
		diffuse = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (20 * renderer
				.getLightDiffuse()));
		// Integer division means a shininess of 52 opens at 10, the same position as 50.
		shininess = new JSlider(JSlider.HORIZONTAL, 1, 20, renderer
				.getMaterialShininess() / 5);
		reflection = new JSlider(JSlider.HORIZONTAL, 1, 20, (int) (20 * renderer
				.getSpecularReflection()));

		// Created only after renderer is assigned, because the SideView constructor reads the
		// enclosing dialog's renderer.
		SideView sideView = new SideView();

		setTitle("Rendering Parameters");

		final Container z = getContentPane();
		z.setLayout(new BorderLayout());

		// Zero rows lets the grid add one row per pair, so each label must be added just before
		// its slider.
		main.setLayout(new GridLayout(0, 2));
		down.setLayout(new BorderLayout());
		buttons.setLayout(new BorderLayout());

		// Spacing 1 with snapping keeps the slider on whole steps; only the three unscaled sliders
		// paint numeric labels.
		dotAtomSize.setMajorTickSpacing(1);
		dotAtomSize.setPaintLabels(true);
		dotAtomSize.setPaintTicks(true);
		dotAtomSize.setSnapToTicks(true);
		dotAtomSize.addChangeListener(this);

		lineLinkSize.setMajorTickSpacing(1);
		lineLinkSize.setPaintLabels(true);
		lineLinkSize.setPaintTicks(true);
		lineLinkSize.setSnapToTicks(true);
		lineLinkSize.addChangeListener(this);
		
		lineBackboneSize.setMajorTickSpacing(1);
		lineBackboneSize.setPaintLabels(true);
		lineBackboneSize.setPaintTicks(true);
		lineBackboneSize.setSnapToTicks(true);
		lineBackboneSize.addChangeListener(this);

		ballRadius.setMajorTickSpacing(1);
		ballRadius.setPaintTicks(true);
		ballRadius.setSnapToTicks(true);
		ballRadius.addChangeListener(this);
		
		linkStickRadius.setMajorTickSpacing(1);
		linkStickRadius.setPaintTicks(true);
		linkStickRadius.setSnapToTicks(true);
		linkStickRadius.addChangeListener(this);

		pairStickRadius.setMajorTickSpacing(1);
		pairStickRadius.setPaintTicks(true);
		pairStickRadius.setSnapToTicks(true);
		pairStickRadius.addChangeListener(this);

		bbStickRadius.setMajorTickSpacing(1);
		bbStickRadius.setPaintTicks(true);
		bbStickRadius.setSnapToTicks(true);
		bbStickRadius.addChangeListener(this);

		// When minor spacing is set, snapping uses it, so the position still moves by 1 between
		// the major ticks every 5.
		mouseSensitivity.setMajorTickSpacing(5);
		mouseSensitivity.setMinorTickSpacing(1);
		mouseSensitivity.setPaintTicks(true);
		mouseSensitivity.setSnapToTicks(true);
		mouseSensitivity.addChangeListener(this);

		ambient.setMajorTickSpacing(5);
		ambient.setMinorTickSpacing(1);
		ambient.setPaintTicks(true);
		ambient.setSnapToTicks(true);
		ambient.addChangeListener(this);

		specular.setMajorTickSpacing(5);
		specular.setMinorTickSpacing(1);
		specular.setPaintTicks(true);
		specular.setSnapToTicks(true);
		specular.addChangeListener(this);

		diffuse.setMajorTickSpacing(5);
		diffuse.setMinorTickSpacing(1);
		diffuse.setPaintTicks(true);
		diffuse.setSnapToTicks(true);
		diffuse.addChangeListener(this);

		shininess.setMajorTickSpacing(5);
		shininess.setMinorTickSpacing(1);
		shininess.setPaintTicks(true);
		shininess.setSnapToTicks(true);
		shininess.addChangeListener(this);

		reflection.setMajorTickSpacing(5);
		reflection.setMinorTickSpacing(1);
		reflection.setPaintTicks(true);
		reflection.setSnapToTicks(true);
		reflection.addChangeListener(this);

		main.add(dotAtomSizeL);
		main.add(dotAtomSize);
		main.add(lineLinkSizeL);
		main.add(lineLinkSize);
		main.add(lineBackboneSizeL);
		main.add(lineBackboneSize);
		main.add(ballRadiusL);
		main.add(ballRadius);
		main.add(linkStickRadiusL);
		main.add(linkStickRadius);
		main.add(pairStickRadiusL);
		main.add(pairStickRadius);
		main.add(bbStickRadiusL);
		main.add(bbStickRadius);
		main.add(mouseSensitivityL);
		main.add(mouseSensitivity);
		main.add(ambientL);
		main.add(ambient);
		main.add(specularL);
		main.add(specular);
		main.add(diffuseL);
		main.add(diffuse);
		main.add(shininessL);
		main.add(shininess);
		main.add(reflectionL);
		main.add(reflection);

		down.add(buttons, BorderLayout.EAST);

		z.add(main, BorderLayout.NORTH);
		z.add(sideView, BorderLayout.CENTER);
		z.add(down, BorderLayout.SOUTH);

		// Called last so that the frame takes the preferred size of everything added above; the
		// frame is not made visible here.
		pack();
	}

	/**
	 * Fires on every value change, including each step of a drag, since getValueIsAdjusting is not
	 * checked. The radius and light branches divide by the constructor's factor, so ball slider 7
	 * gives 0.7f and ambient slider 8 gives 0.4f.
	 */
	public void stateChanged(final ChangeEvent e) {
		final Object source = e.getSource();

		if (source == dotAtomSize)
			mediator.getRenderer().setDOT_ATOM_SIZE(dotAtomSize.getValue());
		if (source == lineLinkSize)
			mediator.getRenderer().setLINE_LINK_WIDTH(lineLinkSize.getValue());
		if (source == lineBackboneSize)
			mediator.getRenderer().setLINE_BACKBONE_WIDTH(lineBackboneSize.getValue());
		if (source == ballRadius)
			mediator.getRenderer().setBALL_RADIUS(ballRadius.getValue() / 10f);
		if (source == linkStickRadius)
			mediator.getRenderer().setLINK_RADIUS(linkStickRadius.getValue() / 10f);
		if (source == pairStickRadius)
			mediator.getRenderer().setPAIR_RADIUS(pairStickRadius.getValue() / 10f);
		if (source == bbStickRadius)
			mediator.getRenderer().setBB_RADIUS(bbStickRadius.getValue() / 10f);
		if (source == mouseSensitivity)
			renderer.setMouseSensitivity(mouseSensitivity.getValue());
		if (source == ambient)
			renderer.setLightAmbient(ambient.getValue() / 20f);
		if (source == specular)
			renderer.setLightSpecular(specular.getValue() / 20f);
		if (source == diffuse)
			renderer.setLightDiffuse(diffuse.getValue() / 20f);
		if (source == shininess)
			renderer.setMaterialShininess(shininess.getValue() * 5);
		if (source == reflection)
			renderer.setSpecularReflection(reflection.getValue() * 5);
	}

	/**
	 * AWT panel that listens to its own two sliders and writes directly to the enclosing dialog's
	 * cached renderer.
	 */
	private class SideView extends Panel implements ChangeListener {
		private JSlider near, far;

		public SideView() {
			// Negative plane values are raised to 0 to fit the sliders' lower bound. The
			// renderer's values must not exceed 2000 for near and 4000 for far, or the JSlider
			// constructor throws.
			int tmpnear = RenderingDialog.this.renderer.getNear();
			if (tmpnear < 0)
				tmpnear = 0;

			int tmpfar = RenderingDialog.this.renderer.getFar();
			if (tmpfar < 0)
				tmpfar = 0;

			near = new JSlider(JSlider.HORIZONTAL, 0, 2000, tmpnear);
			far = new JSlider(JSlider.HORIZONTAL, 0, 4000, tmpfar);

			near.addChangeListener(this);
			far.addChangeListener(this);

			setLayout(new GridLayout(0, 2));

			add(new JLabel("Near Plane"));
			add(near);

			add(new JLabel("Far Plane"));
			add(far);
		}

		public void stateChanged(final ChangeEvent e) {
			final Object source = e.getSource();

			if (source == near)
				RenderingDialog.this.renderer.setNear(near.getValue());
			if (source == far)
				RenderingDialog.this.renderer.setFar(far.getValue());
		}
	}
}
