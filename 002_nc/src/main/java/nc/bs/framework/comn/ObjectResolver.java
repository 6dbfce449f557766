/*
 * Contract for turning an object, such as a tagged byte array, back into its resolved value.
 */
package nc.bs.framework.comn;

public interface ObjectResolver extends ObjectConstants {
  public Object resolveObject(Object obj);
}
