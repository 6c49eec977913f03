package app.grid.model;

/**
 * One cell of a Grid (only passed around; no caller reads its contents).
 */
public class Cell {
}
