#!/bin/sh
# Stand-in for a printer: "printing" a file copies it to print-out/<printer>/ under the app folder.
# Usage: printer.sh <printer> <file>
set -e
mkdir -p "print-out/$1"
cp "$2" "print-out/$1/"
echo "printed $2 on $1"
