/*
 * Empty abstract supertype; DateHeaderItem extends it so lists typed by BaseItem can hold headers.
 */
package app.model;

public abstract class BaseItem {
}
