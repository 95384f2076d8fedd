package app.view;

/**
 * The view side of the activity presenters in app.presenter2; the activity implements it.
 */
public interface BaseView {
}
