package model;

/** The first item of an ItemPair. */
public class FirstItem {
}
