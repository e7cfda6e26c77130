/*
 * Lists the two skin model constants, STEVE and SLIM, with no extra data.
 */
package csm.shared.utils;

public enum SkinModel {
  STEVE,
  SLIM
}
