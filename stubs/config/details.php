Free Games@A small free game for your phone@https://example.com/game
