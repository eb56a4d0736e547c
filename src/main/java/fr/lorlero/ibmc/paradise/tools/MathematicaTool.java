/*
 * PARADISE tool named "Mathematica" that routes messages and errors to the J/Link console window.
 * Its progress monitor is created as the tool is built. It opens the console and captures
 * System.out and System.err, so launch, printMessage and printException all print there. The tool
 * also holds a collection of residues handed in from outside.
 */
package fr.lorlero.ibmc.paradise.tools;

import com.wolfram.jlink.ui.ConsoleWindow;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.util.Collection;

/**
 * PARADISE tool linking Mathematica to the platform. Messages and errors are
 * displayed in the J/Link console window.
 */
public class MathematicaTool extends AbstractParadiseTool{


	/**
	 * Built during construction, so the console window opens when the tool is instantiated.
	 */
	private MathematicaToolProgressMonitor progressMonitor = new MathematicaToolProgressMonitor();
	
	private Collection<Residue> residuesSelected;
	
    /**
     * @param workingSession
     */
    public MathematicaTool(ParadiseWorkingSession workingSession) {
        super("Mathematica", workingSession);
    }

    public void launch() {
        System.out.println("Mathematica is now linked to PARADISE!!");
        System.out.println("This window will be used to display messages and errors...");
    }

    private class MathematicaToolProgressMonitor implements ProgressMonitor {

    	private ConsoleWindow consoleWindow = null;
    	
    	private MathematicaToolProgressMonitor(){
    		consoleWindow = ConsoleWindow.getInstance();

    		consoleWindow.setLocation(100, 100);
    		consoleWindow.setSize(450, 400);
    		consoleWindow.show();
    		// Both streams are captured, so the System.out printing in printException shows in the
    		// console.
    		consoleWindow.setCapture(ConsoleWindow.CAPTURE_OUT+ConsoleWindow.CAPTURE_ERR);
    	}
		
		@Override
		public void printException(Exception e) {
            System.out.println(e.getMessage());
            for(StackTraceElement el : e.getStackTrace()){
                System.out.println(el.toString());
            }		
		}

		@Override
		public void printMessage(String message) {
			System.out.println(message);
		}

		/**
		 * No animation is shown, so the start and stop calls do nothing.
		 */
		@Override
		public void startAnimation() {			
		}

		@Override
		public void stopAnimation() {
		}
    	
    }
    
	@Override
	public ProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}

	public void receiveSelectedResiduesFromTheOutside(Collection<Residue> residues) {
		// Keeps the caller's collection as given, replacing any earlier one.
		this.residuesSelected = residues;
	}

	public Collection<Residue> getResiduesSelected() {
		return residuesSelected;
	}

}
