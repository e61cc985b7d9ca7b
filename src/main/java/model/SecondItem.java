package model;

/** The second item of an ItemPair. */
public class SecondItem {
}
