/*
 * Contract for swapping an object for a replacement, with the encoding constants inherited.
 */
package nc.bs.framework.comn;

public interface ObjectReplacer extends ObjectConstants {
  public Object replaceObject(Object obj);
}
