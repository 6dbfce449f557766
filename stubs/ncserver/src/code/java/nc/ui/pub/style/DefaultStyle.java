package nc.ui.pub.style;

/**
 * Stand-in for the server's display style, which the script bridges load before each call.
 */
public class DefaultStyle {
}
