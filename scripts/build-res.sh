#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, compiles and links the resources with Debian's
# aapt2 against framework-res.apk, writes R for the app and for each library that reads its own,
# and points Robolectric at the linked table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; AARS=$T/aar-files; X=$T/aar; FLAT=$T/flat; GEN=$T/generated-r
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook
mkdir -p $T/classes $X $FLAT $GEN
stamp=$T/res.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml scripts $AARS -newer $stamp 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf $FLAT/* $GEN/*
libs=()
for aar in $AARS/*.aar; do
  n=$(basename "$aar" .aar)
  rm -rf "$X/$n"; mkdir -p "$X/$n"; unzip -qo "$aar" -d "$X/$n"
  [ -f "$X/$n/classes.jar" ] && unzip -qo "$X/$n/classes.jar" -d $T/classes
  for j in "$X/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$X/$n/res" ] && [ -n "$(ls -A "$X/$n/res")" ]; then
    aapt2 compile --dir "$X/$n/res" -o "$FLAT/$n.zip"
    libs+=("$n")
  fi
done
# overlay order: core first, appcompat-resources, appcompat, the rest, material last
order=()
for p in core-1 appcompat-resources appcompat-1; do for n in "${libs[@]}"; do [[ $n == $p* ]] && order+=("$n"); done; done
for n in "${libs[@]}"; do [[ $n == core-1* || $n == appcompat-* || $n == material-* ]] || order+=("$n"); done
for n in "${libs[@]}"; do [[ $n == material-* ]] && order+=("$n"); done
aapt2 compile --dir src/main/res -o $FLAT/app.zip
args=()
for n in "${order[@]}"; do args+=(-R "$FLAT/$n.zip"); done
aapt2 link -o $T/resources.ap_ -I $FW -A src/main/assets --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${args[@]}" -R $FLAT/app.zip --java $GEN --output-text-symbols $T/R.txt
# R for each library package, with the linked ids of the symbols its own R.txt names
for n in "${libs[@]}"; do
  r="$X/$n/R.txt"; [ -s "$r" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] || continue
  d=$GEN/$(echo "$pkg" | tr . /); mkdir -p "$d"
  awk -v pkg="$pkg" 'NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
    { k=$2" "$3; if (!(k in val) || seen[k]++) next; out[$2]=out[$2] "    public static " typ[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"; for (c in out) print "  public static final class " c " {\n" out[c] "  }"; print "}" }' \
    $T/R.txt "$r" > "$d/R.java"
done
find $GEN -name R.java > $T/r-sources.txt
javac -nowarn -d $T/classes @$T/r-sources.txt
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
P
touch $stamp
