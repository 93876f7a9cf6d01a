// Replacement of the app's eb2c backend for local runs and tests: one endpoint's handler.
package backend;

public interface Action {
    Object run(Call call);
}
