package kiosk

/** The issue's title, as the web catalog and the pager show it: its name. */
val Issue.title: String
    get() = name

/** The name the issue's content is stored under on the device: its content id. */
val Issue.fileName: String
    get() = contentId
