/*
 * Keeps the application-wide selection of atoms, residues and chains on top of the atom set held
 * by AtomsSelection, and applies display changes to everything in it. Selection events from other
 * views arrive through the SelectionListener methods. Each one first checks that a 3D model is
 * loaded and clears the selection unless shift is held. It then maps the incoming items onto model
 * residues, atoms or whole chains, switches them to LINES rendering and can move the renderer
 * pivot to the selection centre. Display setters act on the stored residues or atoms and then fire
 * a rendering update.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.gui.event.SelectionTransmitter;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.AtomsSelection;
import fr.lorlero.ibmc.assemble.structures.Chain;
import fr.lorlero.ibmc.assemble.structures.Model3D;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.io.PDBFileIO;
import fr.lorlero.ibmc.paradise.core.utils.ParsingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GlobalSelection extends AtomsSelection implements SelectionListener, SelectionTransmitter{

	/**
	 * Returned as the live list, so callers see later additions and removals.
	 */
	private List<Chain> selectedChains=new ArrayList<Chain>();
	private List<Residue> selectedResidues=new ArrayList<Residue>();
	
	public GlobalSelection(Mediator m) {
		super(m);
	}

	/**
	 * Resets the inherited atom set and both residue and chain lists together, so no residue or
	 * chain stays listed without its atoms.
	 */
	public void clear(){
		super.clear();
		selectedResidues.clear();
		selectedChains.clear();
		fireRenderingModified();
	}
	
	
	public void setPlaneDisplayed(boolean displayed){
		for(Residue r:this.selectedResidues){
			r.setPlaneDisplayed(displayed);
		}
		fireRenderingModified();
	}
	
	public void setBackBoneDisplayed(boolean displayed){
		for(Residue r:this.selectedResidues){
			r.setBackBoneDisplayed(displayed);
		}
		fireRenderingModified();
	}
	
	public List<Chain> getSelectedChains() {
		return selectedChains;
	}

	public void setAtomsDefaultColor(){
		for(Atom a:this.selectedAtoms){
			a.setColor(a.getDefaultColor());
		}
		fireRenderingModified();
	}
	
	public void setResiduesDefaultColor(){
		for(Residue r:this.selectedResidues){
			r.setResidueDefaultColor();
		}
		fireRenderingModified();
	}
	
	public void setRenderingMode(int mode){
		for(Residue r:this.selectedResidues){
			r.setRenderingMode(mode);
		}
		fireRenderingModified();
	}
	
	/**
	 * Returns a copy, so callers cannot change the selection through it.
	 */
	public List<Residue> getSelectedResidues() {
		return new ArrayList<Residue>(selectedResidues);
	}
	
	/**
	 * Residues come first and are added with all their atoms; the loose atoms are then added on
	 * top through the inherited atom add.
	 */
	public void add(UserSelection us){
		for(Residue r:us.getResidues()){
			if(!this.selectedResidues.contains(r)){
				add(r);
			}
		}
		for(Atom a:us.getSelectedAtoms()){
			add(a);
		}
	}
	
	/**
	 * A residue already present is skipped whole. Otherwise every atom is added before the residue
	 * is recorded. No rendering event is fired here, unlike the remove methods.
	 */
	public void add(Residue r) {
		if(!selectedResidues.contains(r)){
			for (Atom atom:r.getAtoms()){
				add(atom);
			}
			selectedResidues.add(r);
		}
	}
	
	/**
	 * Adds every residue of the chain, each with its atoms, before recording the chain; a chain
	 * already listed is skipped.
	 */
	public void add(Chain c){
		if(!selectedChains.contains(c)){
			for(Residue r:c.getResidues()){
				add(r);
			}
			selectedChains.add(c);
		}
	}
	
	/**
	 * Drops the residue's atoms from the atom set and the residue from the list, then fires a
	 * rendering update for each call.
	 */
	public void remove(Residue r) {
		for (Atom atom:r.getAtoms()){
			removeAtom(atom);
		}
		selectedResidues.remove(r);
				
		fireRenderingModified();
	}
	
	public void remove(Chain chain) {
		for (Residue residue:chain.getResidues()){
			remove(residue);
			for(Atom a:residue.getAtoms()){
				removeAtom(a);
			}
		}
		selectedChains.remove(chain);
		
		fireRenderingModified();
	}
	
	/**
	 * Walks every chain and residue of the model, so the model's residues and chains leave the
	 * selection.
	 */
	public void remove(Model3D model3D){
		for (Chain chain: model3D.getChains()){
			for (Residue residue:chain.getResidues()){
				remove(residue);
				for(Atom a:residue.getAtoms()){
					removeAtom(a);
				}
			}
			selectedChains.remove(chain);
		}
		fireRenderingModified();
	}

	
	@Override
	public void residuesSelected(Collection<fr.lorlero.ibmc.paradise.core.utils.Residue> residues,boolean isShiftDown) {
		if (mediator.get3DModel()!=null) {
			if(!isShiftDown)
				this.clear();
			for(fr.lorlero.ibmc.paradise.core.utils.Residue r: residues){
				Residue _r=mediator.getAssemble().getAssembleResidue(r);
				if (_r!=null){
					add(_r);
					_r.setRenderingMode(LINES);
					for(Atom a: _r.getAtoms()){						
						a.setRenderingMode(LINES);
					}
				}
			}
			if(mediator.isCenterViewOnSelectionAutomatically()){				
				mediator.getRenderer().setGeneralPivot(getSelectionCenter());
			}
		}
	}
	
	@Override
	public void structuralDomainSelected(StructuralDomain structuralDomain,boolean isShiftDown) {
		if (mediator.get3DModel()!=null) {
			if(!isShiftDown)
				this.clear();
			List<Atom> atoms = mediator.getAssemble().getAtomsForStructuralDomain(structuralDomain);
			if (!atoms.isEmpty()){
				Set<Chain> chains=new HashSet<Chain>();
				for (Atom a:atoms){
					chains.add(a.getResidue().getChain());	
					a.setRenderingMode(LINES);
				}
				for (Chain c:chains){
					this.add(c);
					c.setRenderingMode(LINES);
					for (Residue r: c.getResidues()){
						r.setRenderingMode(LINES);
					}
				}
		
				if(mediator.isCenterViewOnSelectionAutomatically()){				
					mediator.getRenderer().setGeneralPivot(getSelectionCenter());
				}
			}
		}
	}

	@Override
	public void atomsSelected(Collection<Atom> atoms,boolean isShiftDown) {
		if (mediator.get3DModel()!=null) {
			if(!isShiftDown)
				this.clear();
			for (Atom a: atoms){
				this.add(a);
				a.setRenderingMode(LINES);
			}
			if(mediator.isCenterViewOnSelectionAutomatically()){
				mediator.getRenderer().setGeneralPivot(getSelectionCenter());
			}
		}
	}

	@Override
	public void interactionSelected(BaseBaseInteraction interaction,boolean isShiftDown) {
		if (mediator.get3DModel()!=null) {
			if(!isShiftDown)
				this.clear();
			Residue r =mediator.getAssemble().getAssembleResidue(interaction.getResidue());
			Residue partnerR =mediator.getAssemble().getAssembleResidue(interaction.getPartnerResidue());
			if (r!=null || partnerR!=null){
				if (r!=null){
					add(r);
					r.setRenderingMode(LINES);
					for(Atom a: r.getAtoms()){						
						a.setRenderingMode(LINES);
					}
				}
				if (partnerR!=null){
					add(partnerR);
					partnerR.setRenderingMode(LINES);
					for(Atom a: partnerR.getAtoms()){						
						a.setRenderingMode(LINES);
					}
				}
				if(mediator.isCenterViewOnSelectionAutomatically()){					
					mediator.getRenderer().setGeneralPivot(getSelectionCenter());
				}
			}
		}
	}

	/**
	 * Each residue calls saveCoordinatesToParadise before its Residue3D is read, so the file is
	 * written after that step for every residue. Residues are written in the order they were added
	 * to the selection.
	 */
	public void exportAsPDB(File f) throws IOException, ParsingException,InterruptedException {
		List<Residue3D> residues=new ArrayList<Residue3D>();
		for(Residue residue :selectedResidues){
			residue.saveCoordinatesToParadise();
			residues.add(residue.getResidue3D());
		}
		PDBFileIO.writePDBFile(residues, true,f);
	}

	
}
