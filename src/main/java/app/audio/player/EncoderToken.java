package app.audio.player;

// Parameter type of the encoder constructors; carries no data
class EncoderToken {}
