-- The bot's memory: every sentence it has learned.
CREATE TABLE IF NOT EXISTS Sentences (
    id INT AUTO_INCREMENT PRIMARY KEY,
    Strings TEXT NOT NULL
) DEFAULT CHARSET = utf8mb4;
