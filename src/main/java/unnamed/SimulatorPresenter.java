/*
 * Passes a SimulatorView to its base class and adds no behavior.
 */
package unnamed;

public class SimulatorPresenter extends BaseFormatter<SimulatorView> {
    public SimulatorPresenter(SimulatorView view) {
        super(view);
    }
}
