#!/bin/bash
# Makes src/main/assets/music.zip, the music shipped with the app (the items of localMusic.xml):
# two short tones encoded as MP3 with Debian's ffmpeg. Nothing is fetched.
set -e
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
ffmpeg -loglevel error -f lavfi -i "sine=frequency=660:duration=3" -ac 1 -ar 44100 -b:a 64k "$tmp/Morning Bell.mp3"
ffmpeg -loglevel error -f lavfi -i "sine=frequency=880:duration=2" -ac 1 -ar 44100 -b:a 64k "$tmp/Soft Chime.mp3"
rm -f src/main/assets/music.zip
(cd "$tmp" && python3 -c "import zipfile,sys; z=zipfile.ZipFile(sys.argv[1],'w'); [z.write(f) for f in sys.argv[2:]]" "$OLDPWD/src/main/assets/music.zip" "Morning Bell.mp3" "Soft Chime.mp3")
rm -rf "$tmp"
