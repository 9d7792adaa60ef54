package app.storage.model;

/**
 * What a file operation shows on its progress and grant screens; a task without one shows none.
 */
public class TaskInfo {
}
