#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, links the app's resources with theirs through
# Debian's aapt (R classes into target/generated-sources/aapt, the resource table into
# target/resources.ap_) and puts the libraries' classes under target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
framework="$1"
t=target
mkdir -p $t/aars $t/classes $t/test-libs $t/generated-sources/aapt

# slidinguppanel 3.4.0 was compiled against the old support library: point it at androidx.
rules=$t/tools/jarjar.rules
printf '%s\n' 'rule android.support.v4.view.** androidx.core.view.@1' \
  'rule android.support.v4.widget.** androidx.core.widget.@1' \
  'rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1' > $rules

unpack() { # aar, folder: once per clean build
  [ -f "$2/.unpacked" ] && return 1
  rm -rf "$2"; mkdir -p "$2"; unzip -q -o "$1" -d "$2"; touch "$2/.unpacked"
}

resdirs=() packages=()
for aar in $t/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aars/$name
  if unpack "$aar" "$dir"; then
    if [ -d "$dir/res" ]; then
      # aapt1 rejects three aapt2 constructs: patch the copies.
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g'
      find "$dir/res" -path '*layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    if [[ $name == library-3.4.0 ]]; then
      java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process $rules "$dir/classes.jar" "$dir/classes.jar.new"
      mv "$dir/classes.jar.new" "$dir/classes.jar"
    fi
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $t/classes
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

for aar in $t/test-aar-files/*.aar; do
  dir=$t/aars/test-$(basename "$aar" .aar)
  unpack "$aar" "$dir" || true
  unzip -q -o "$dir/classes.jar" -d $t/test-libs
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}"):com.prisario.ffmpegtrimlib
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$framework" -J $t/generated-sources/aapt -F $t/resources.ap_ \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" --extra-packages "$extra"
