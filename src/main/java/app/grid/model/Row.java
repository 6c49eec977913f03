package app.grid.model;

/**
 * One row of a Grid (only passed around; no caller reads its contents).
 */
public class Row {
}
