/*
 * The kind of model a cloud modelling task builds. The ordinal is what the api stores as
 * modelType: a task is 3D unless its node options skip the 3D model.
 */
package mobi.selrorex.drone.data;

public enum ModelType {
    Model3D,
    Model2D
}
