#!/usr/bin/env bash
# Run by Maven before compiling. Unpacks the AARs that Maven copied to target/aar: their classes
# go onto the class path (target/classes), their resources are linked with src/main/res by
# Debian's aapt into the APK that Robolectric loads, and the libraries' R classes are generated.
# The committed R.java files stay as they are; res/values/public.xml keeps their numbers.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/android-base"
mkdir -p "$t/aar-x" "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/android-base/res/values"

packages=()
res=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # aapt 1 predates parts of these sources: drop API 30+ folders and rewrite what it rejects.
  find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9].*' -exec rm -rf {} +
  find "$d/res" -name '*.xml' -exec perl -pi -e '
    s/<id name=/<item type="id" name=/g;
    s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
    s/<attr format="[^"]*" (name="android:)/<attr $1/g;
    s/<dimen (name="[^"]*")>([^<]*%)<\/dimen>/<item type="dimen" $1>$2<\/item>/g;
    s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};' {} +
  # Material's macros are expanded where they are used.
  macros=$(find "$d/res" -name "*.xml" -exec cat {} + | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]*)">([^<]*)<\/macro>/g')
  if [ -n "$macros" ]; then
    printf '%s\n' "$macros" > "$t/macros.tsv"
    find "$d/res" -name '*.xml' -exec perl -pi -e '
      BEGIN { open my $f, "<", "'"$t"'/macros.tsv"; while (<$f>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
      s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;
      s/\@macro\/([\w.]+)/$m{$1}/g;' {} +
  fi
  res+=(-S "$d/res")
done

# android:lStar (API 31) is missing from Debian's framework-res (API 29): a second base package
# declares it at its real id.
cat > "$t/android-base/AndroidManifest.xml" <<'XML'
<manifest package="android"/>
XML
cat > "$t/android-base/res/values/public.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M "$t/android-base/AndroidManifest.xml" -S "$t/android-base/res" -F "$t/android-base.apk"

# The manifest package's R goes to a throwaway package: its committed R classes stay.
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$framework" -I "$t/android-base.apk" \
  -J "$t/generated-sources/r" --custom-package playhub.generated --extra-packages "$extra" \
  -F "$t/resources.apk" 2> >(grep -v '^ResourceType W' >&2)
rm -rf "$t/generated-sources/r/playhub"

cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.welnevan.playhub
PROPS
